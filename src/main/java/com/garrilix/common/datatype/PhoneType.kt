/*
 * Seven toggle kinds; the type field of ItemPhoneInfo picks one of them for each toggle.
 */
package com.garrilix.common.datatype

/** What a quick toggle of the tool home page switches. */
enum class PhoneType {
    SCREEN_BRIGHTNESS, SCREEN_EXTINCTION, VOICE, TOUCH_SCREEN_FEEDBACK, WIFI, BLUETOOTH, FLASHLIGHT
}
