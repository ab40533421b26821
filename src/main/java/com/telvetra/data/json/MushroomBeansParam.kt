package com.telvetra.data.json

/**
 * Request type of MushroomBeansContract.requestMushroomBeans, which sends nothing yet.
 */
class MushroomBeansParam
