package com.norvora.base.networking.requests

/**
 * The body of a NorvoraAPI call that no screen makes yet, so it has no fields.
 */
class getVatDetailRequest
