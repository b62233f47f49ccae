/*
 * A serializable response holding a template list and an image URL, both empty by default.
 */
package com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate

import java.io.Serializable

class TemplateResponse : Serializable{

     val templates: List<Templates> = listOf()

     var imageUrl: String = ""
}
