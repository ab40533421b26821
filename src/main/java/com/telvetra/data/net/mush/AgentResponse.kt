package com.telvetra.data.net.mush

/**
 * Agent block of finds/home_page; the home page does not show it yet.
 */
class AgentResponse
