/*
 * Marker interface with no members, so implementing it requires no methods.
 */
package com.qualevel.game.sdk

interface SdkAdCallback
