package com.telvetra.app.mushroomstreet.common

/**
 * An option item. Only its type is referred to so far (TransInfoPresenter.transCodeItems).
 */
class ChoiceItemBean
