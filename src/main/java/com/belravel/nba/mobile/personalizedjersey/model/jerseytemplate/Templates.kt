/*
 * A serializable description of one template: ids, name, three image URLs and font color, all
 * empty strings by default.
 */
package com.belravel.nba.mobile.personalizedjersey.model.jerseytemplate

import java.io.Serializable

class Templates : Serializable {

     val id: String = ""

     val appId: String = ""

     val name: String = ""

     val imageUrl: String = ""

     val landscapeImageUrl: String = ""

     val swatchImageUrl: String = ""

     val fontColor: String = ""


}
