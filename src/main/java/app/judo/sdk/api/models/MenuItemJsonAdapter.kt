/*
 * Converts MenuItem objects to and from JSON objects with Moshi, passing each property's value to
 * an adapter obtained from the Moshi instance at construction. Reading fills nine local variables
 * and records in an int mask which optional keys appeared, while the four required properties fail
 * the read when absent or null. If every optional key appeared, the constructor is called
 * directly. Otherwise Kotlin's synthetic defaults constructor is found once by reflection, cached,
 * and given the mask, so absent properties take MenuItem's declared defaults. Writing emits all
 * nine names in a fixed order.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MenuItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MenuItem>() {
  /**
   * selectName returns positions in this list, so the when branches in fromJson depend on this
   * order; a key not listed yields -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "metadata", "title", "action",
      "showAsAction", "iconMaterialName", "contentDescription", "actionDescription")

  /**
   * This one non-null String adapter serves id, title and iconMaterialName, and a JSON null still
   * comes back as null, which fromJson turns into an unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableMetadataAdapter: JsonAdapter<Metadata?> = moshi.adapter(Metadata::class.java,
      emptySet(), "metadata")

  private val nullableActionAdapter: JsonAdapter<Action?> = moshi.adapter(Action::class.java,
      emptySet(), "action")

  private val menuItemVisibilityAdapter: JsonAdapter<MenuItemVisibility> =
      moshi.adapter(MenuItemVisibility::class.java, emptySet(), "showAsAction")

  /**
   * Filled on the first read that lacks an optional key and reused afterwards; volatile so a
   * reference stored by one thread is visible to others.
   */
  @Volatile
  private var constructorRef: Constructor<MenuItem>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("MenuItem").append(')')
  }

  override fun fromJson(reader: JsonReader): MenuItem {
    // Starts with all bits set, and bit n matches constructor parameter n; a set bit tells the
    // defaults constructor to use that parameter's default. Only bits 1, 2, 4, 7 and 8 are ever
    // cleared.
    var mask0 = -1
    var id: String? = null
    var name: String? = null
    var metadata: Metadata? = null
    var title: String? = null
    var action: Action? = null
    var showAsAction: MenuItemVisibility? = null
    var iconMaterialName: String? = null
    var contentDescription: String? = null
    var actionDescription: String? = null
    reader.beginObject()
    // A repeated key overwrites the earlier value, and clearing its mask bit again changes
    // nothing.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> {
          // The bit is cleared even when the value is JSON null, so an explicit null overrides the
          // default instead of falling back to it.
          name = nullableStringAdapter.fromJson(reader)
          // $mask is used to track when optional properties are absent, so be sure to unset
          // the corresponding bit:
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          metadata = nullableMetadataAdapter.fromJson(reader)
          // $mask is used to track when optional properties are absent, so be sure to unset
          // the corresponding bit:
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        4 -> {
          action = nullableActionAdapter.fromJson(reader)
          // $mask is used to track when optional properties are absent, so be sure to unset
          // the corresponding bit:
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> showAsAction = menuItemVisibilityAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showAsAction", "showAsAction", reader)
        6 -> iconMaterialName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("iconMaterialName", "iconMaterialName", reader)
        7 -> {
          contentDescription = nullableStringAdapter.fromJson(reader)
          // $mask is used to track when optional properties are absent, so be sure to unset
          // the corresponding bit:
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          actionDescription = nullableStringAdapter.fromJson(reader)
          // $mask is used to track when optional properties are absent, so be sure to unset
          // the corresponding bit:
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe69 is -1 with those five bits cleared (0x2+0x4+0x10+0x80+0x100 = 0x196), so every
    // optional key was present. A missing id, title, showAsAction or iconMaterialName throws
    // missingProperty on either path.
    if (mask0 == 0xfffffe69.toInt()) {
      // All parameters with defaults are set, invoke the constuctor directly
      return MenuItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          title = title ?: throw Util.missingProperty("title", "title", reader),
          showAsAction = showAsAction ?: throw Util.missingProperty("showAsAction", "showAsAction",
              reader),
          iconMaterialName = iconMaterialName ?: throw Util.missingProperty("iconMaterialName",
              "iconMaterialName", reader),
          name = name,
          metadata = metadata,
          action = action,
          contentDescription = contentDescription,
          actionDescription = actionDescription
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<MenuItem> = this.constructorRef ?:
        MenuItem::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            Metadata::class.java, String::class.java, Action::class.java,
            MenuItemVisibility::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow constructor order, then the mask and a null marker. Example: the four
    // required keys plus only "name" leave mask0 = 0xfffffffd, so bits 2, 4, 7 and 8 stay set and
    // metadata, action, contentDescription and actionDescription take MenuItem's defaults.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name,
        metadata,
        title ?: throw Util.missingProperty("title", "title", reader),
        action,
        showAsAction ?: throw Util.missingProperty("showAsAction", "showAsAction", reader),
        iconMaterialName ?: throw Util.missingProperty("iconMaterialName", "iconMaterialName",
            reader),
        contentDescription,
        actionDescription,
        mask0,
        null
    )
  }

  /**
   * A top-level null is rejected; wrapping with nullSafe() handles it. Keys are written in options
   * order, with nullable properties going through the nullable adapters.
   */
  override fun toJson(writer: JsonWriter, value_: MenuItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("metadata")
    nullableMetadataAdapter.toJson(writer, value_.metadata)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("action")
    nullableActionAdapter.toJson(writer, value_.action)
    writer.name("showAsAction")
    menuItemVisibilityAdapter.toJson(writer, value_.showAsAction)
    writer.name("iconMaterialName")
    stringAdapter.toJson(writer, value_.iconMaterialName)
    writer.name("contentDescription")
    nullableStringAdapter.toJson(writer, value_.contentDescription)
    writer.name("actionDescription")
    nullableStringAdapter.toJson(writer, value_.actionDescription)
    writer.endObject()
  }
}
