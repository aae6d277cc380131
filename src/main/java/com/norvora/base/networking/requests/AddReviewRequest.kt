/*
 * Declares a request class with no properties, which Gson writes as an empty JSON object.
 */
package com.norvora.base.networking.requests

class AddReviewRequest
