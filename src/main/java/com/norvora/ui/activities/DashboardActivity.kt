package com.norvora.ui.activities

/**
 * Extra key and action strings; readers must use these exact values.
 */
const val PERMISSIONS_KEY = "permissions"
const val ACTION_PERMISSIONS_GRANTED =
    "GetPermissionsActivity.permissions_granted"
const val ACTION_PERMISSIONS_DENIED =
    "GetPermissionsActivity.permissions_denied"
