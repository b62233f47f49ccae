/*
 * A mutable pair of name and number strings sent when submitting a jersey template.
 */
package com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate

class SubmitTemplate(
    var name: String,
    var number: String
)
