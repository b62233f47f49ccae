/*
 * Converts a VStack node to and from a JSON object using Moshi, one child adapter per property.
 * Reading fills local variables and clears one bit in an int mask for each defaulted constructor
 * parameter found. Then it builds the object either directly or through Kotlin's synthetic
 * defaults constructor, which it finds by reflection once and caches. sizeAndCoordinates is not a
 * constructor argument and is assigned after construction. Writing emits all eighteen keys in the
 * same order as the options table.
 */
package app.judo.sdk.api.models

import app.judo.sdk.ui.layout.composition.SizeAndCoordinates
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JSON adapter for [VStack].
 */
public class VStackJsonAdapter(
	moshi: Moshi
) : JsonAdapter<VStack>() {
	/**
	 * selectName returns an index into this list, so the order here must match the when branches 0
	 * to 17 in fromJson.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "metadata",
			"spacing", "alignment", "padding", "frame", "layoutPriority", "offset", "shadow",
			"opacity", "background", "overlay", "mask", "action", "border", "childIDs",
			"sizeAndCoordinates")

	/**
	 * This adapter returns null for a JSON null, so every use checks for null and throws if it
	 * finds one.
	 */
	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
			emptySet(), "id")

	private val nullableStringAdapter: JsonAdapter<String?> =
			moshi.adapter(String::class.java, emptySet(), "name")

	private val nullableMetadataAdapter: JsonAdapter<Metadata?> =
			moshi.adapter(Metadata::class.java, emptySet(), "metadata")

	private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
			"spacing")

	private val horizontalAlignmentAdapter: JsonAdapter<HorizontalAlignment> =
			moshi.adapter(HorizontalAlignment::class.java, emptySet(), "alignment")

	private val nullablePaddingAdapter: JsonAdapter<Padding?> =
			moshi.adapter(Padding::class.java, emptySet(), "padding")

	private val nullableFrameAdapter: JsonAdapter<Frame?> =
			moshi.adapter(Frame::class.java, emptySet(), "frame")

	/**
	 * javaObjectType asks for boxed Float so null can be read. Both layoutPriority and opacity
	 * share this adapter.
	 */
	private val nullableFloatAdapter: JsonAdapter<Float?> =
			moshi.adapter(Float::class.javaObjectType, emptySet(), "layoutPriority")

	private val nullablePointAdapter: JsonAdapter<Point?> =
			moshi.adapter(Point::class.java, emptySet(), "offset")

	private val nullableShadowAdapter: JsonAdapter<Shadow?> =
			moshi.adapter(Shadow::class.java, emptySet(), "shadow")

	private val nullableBackgroundAdapter: JsonAdapter<Background?> =
			moshi.adapter(Background::class.java, emptySet(), "background")

	private val nullableOverlayAdapter: JsonAdapter<Overlay?> =
			moshi.adapter(Overlay::class.java, emptySet(), "overlay")

	private val nullableNodeAdapter: JsonAdapter<Node?> =
			moshi.adapter(Node::class.java, emptySet(), "mask")

	private val nullableActionAdapter: JsonAdapter<Action?> =
			moshi.adapter(Action::class.java, emptySet(), "action")

	private val nullableBorderAdapter: JsonAdapter<Border?> =
			moshi.adapter(Border::class.java, emptySet(), "border")

	private val listOfStringAdapter: JsonAdapter<List<String>> =
			moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
			emptySet(), "childIDs")

	private val sizeAndCoordinatesAdapter: JsonAdapter<SizeAndCoordinates> =
			moshi.adapter(SizeAndCoordinates::class.java, emptySet(), "sizeAndCoordinates")

	/**
	 * This holds the synthetic constructor after the first lookup. Volatile lets a reference
	 * stored by one thread be seen by others, though two threads may both do the lookup.
	 */
	@Volatile
	private var constructorRef: Constructor<VStack>? = null

	override fun fromJson(reader: JsonReader): VStack {
		var spacing: Float? = null
		var alignment: HorizontalAlignment? = null
		// All bits start set. Bit n stands for constructor parameter n, and a set bit tells the
		// synthetic constructor to use that parameter's default.
		var mask0: Int = -1
		var id: String? = null
		var name: String? = null
		var metadata: Metadata? = null
		var padding: Padding? = null
		var frame: Frame? = null
		var layoutPriority: Float? = null
		var offset: Point? = null
		var shadow: Shadow? = null
		var opacity: Float? = null
		var background: Background? = null
		var overlay: Overlay? = null
		var mask: Node? = null
		var action: Action? = null
		var border: Border? = null
		var childIDs: List<String?>? = null
		var sizeAndCoordinates: SizeAndCoordinates? = null
		reader.beginObject()
		while (reader.hasNext()) {
			// The loop reads keys in any order. When a key repeats, the later value overwrites the
			// earlier one.
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
				// id, spacing and alignment have no defaults, so they clear no mask bit. A null
				// value throws here, and a missing key throws after the loop.
				0 -> {
					id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
							reader)
				}
				1 -> {
					name = nullableStringAdapter.fromJson(reader)
					// name is parameter 1, so 0xfffffffd clears bit 1 only. Each later branch
					// clears its own parameter's bit in the same way.
					mask0 = mask0 and 0xfffffffd.toInt()
				}
				2 -> {
					metadata = nullableMetadataAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffffb.toInt()
				}
				3 -> {
					spacing = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("spacing",
							"spacing", reader)
				}
				4 -> {
					alignment = horizontalAlignmentAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("alignment", "alignment", reader)
				}
				5 -> {
					padding = nullablePaddingAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffffdf.toInt()
				}
				6 -> {
					frame = nullableFrameAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffffbf.toInt()
				}
				7 -> {
					layoutPriority = nullableFloatAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffff7f.toInt()
				}
				8 -> {
					offset = nullablePointAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffeff.toInt()
				}
				9 -> {
					shadow = nullableShadowAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffdff.toInt()
				}
				10 -> {
					opacity = nullableFloatAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffffbff.toInt()
				}
				11 -> {
					background = nullableBackgroundAdapter.fromJson(reader)
					mask0 = mask0 and 0xfffff7ff.toInt()
				}
				12 -> {
					overlay = nullableOverlayAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffefff.toInt()
				}
				13 -> {
					mask = nullableNodeAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffdfff.toInt()
				}
				14 -> {
					action = nullableActionAdapter.fromJson(reader)
					mask0 = mask0 and 0xffffbfff.toInt()
				}
				15 -> {
					border = nullableBorderAdapter.fromJson(reader)
					mask0 = mask0 and 0xffff7fff.toInt()
				}
				16 -> {
					// childIDs rejects null but has a default, so it both throws on null and
					// clears bit 16.
					childIDs = listOfStringAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("childIDs", "childIDs", reader)
					mask0 = mask0 and 0xfffeffff.toInt()
				}
				17 -> {
					// This is stored only locally and has no mask bit because it is assigned after
					// construction.
					sizeAndCoordinates = sizeAndCoordinatesAdapter.fromJson(reader) ?:
							throw Util.unexpectedNull("sizeAndCoordinates", "sizeAndCoordinates",
							reader)
				}
			}
		}
		reader.endObject()
		// The value 0xfffe0019 keeps bits 0, 3 and 4 (the required parameters) and bits 17 and up,
		// with bits 1, 2 and 5 to 16 cleared, which means every defaulted parameter was present.
		// For example, if only "border" is absent, bit 15 stays set, so mask0 is 0xfffe8019 and
		// the reflective branch runs.
		if (mask0 == 0xfffe0019.toInt()) {
			// All parameters with defaults are set, call the constructor directly.
			@Suppress("UNCHECKED_CAST")
			return VStack(
					id = id ?: throw Util.missingProperty("id", "id", reader),
					name = name,
					metadata = metadata,
					spacing = spacing ?: throw Util.missingProperty("spacing", "spacing", reader),
					alignment = alignment ?: throw Util.missingProperty("alignment", "alignment",
							reader),
					padding = padding,
					frame = frame,
					layoutPriority = layoutPriority,
					offset = offset,
					shadow = shadow,
					opacity = opacity,
					background = background,
					overlay = overlay,
					mask = mask,
					action = action,
					border = border,
					childIDs = childIDs as List<String>
			).apply {
				// If the JSON had no sizeAndCoordinates, the value the new instance already holds
				// is kept.
				this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
			}
		} else {
			// Reflectively invoke the synthetic defaults constructor.
			val localConstructor: Constructor<VStack> = this.constructorRef ?:
					VStack::class.java.getDeclaredConstructor(String::class.java, String::class.java,
					Metadata::class.java, Float::class.javaPrimitiveType,
					HorizontalAlignment::class.java, Padding::class.java, Frame::class.java,
					Float::class.javaObjectType, Point::class.java, Shadow::class.java,
					Float::class.javaObjectType, Background::class.java, Overlay::class.java,
					Node::class.java, Action::class.java, Border::class.java, List::class.java,
					Int::class.javaPrimitiveType,
					Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
			// The arguments follow the constructor's parameter order, then mask0 and a null
			// marker, which match the trailing Int and marker types in the lookup. Parameters
			// whose bit is still set get their Kotlin defaults, whatever value is passed for them.
			return localConstructor.newInstance(
					id ?: throw Util.missingProperty("id", "id", reader),
					name,
					metadata,
					spacing ?: throw Util.missingProperty("spacing", "spacing", reader),
					alignment ?: throw Util.missingProperty("alignment", "alignment", reader),
					padding,
					frame,
					layoutPriority,
					offset,
					shadow,
					opacity,
					background,
					overlay,
					mask,
					action,
					border,
					childIDs,
					mask0,
					null
			).apply {
				// This is the same post-construction assignment as the direct branch, so both
				// paths treat sizeAndCoordinates alike.
				this.sizeAndCoordinates = sizeAndCoordinates ?: this.sizeAndCoordinates
			}
		}
	}

	/**
	 * A null nullable property is handed to its adapter unchanged, so whether its key appears as
	 * null or is dropped depends on the writer's settings.
	 */
	override fun toJson(writer: JsonWriter, value_: VStack?) {
		if (value_ == null) {
			// Only a null top-level value is rejected. Callers that need to write null must wrap
			// the adapter in nullSafe.
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("id")
		stringAdapter.toJson(writer, value_.id)
		writer.name("name")
		nullableStringAdapter.toJson(writer, value_.name)
		writer.name("metadata")
		nullableMetadataAdapter.toJson(writer, value_.metadata)
		writer.name("spacing")
		floatAdapter.toJson(writer, value_.spacing)
		writer.name("alignment")
		horizontalAlignmentAdapter.toJson(writer, value_.alignment)
		writer.name("padding")
		nullablePaddingAdapter.toJson(writer, value_.padding)
		writer.name("frame")
		nullableFrameAdapter.toJson(writer, value_.frame)
		writer.name("layoutPriority")
		nullableFloatAdapter.toJson(writer, value_.layoutPriority)
		writer.name("offset")
		nullablePointAdapter.toJson(writer, value_.offset)
		writer.name("shadow")
		nullableShadowAdapter.toJson(writer, value_.shadow)
		writer.name("opacity")
		nullableFloatAdapter.toJson(writer, value_.opacity)
		writer.name("background")
		nullableBackgroundAdapter.toJson(writer, value_.background)
		writer.name("overlay")
		nullableOverlayAdapter.toJson(writer, value_.overlay)
		writer.name("mask")
		nullableNodeAdapter.toJson(writer, value_.mask)
		writer.name("action")
		nullableActionAdapter.toJson(writer, value_.action)
		writer.name("border")
		nullableBorderAdapter.toJson(writer, value_.border)
		writer.name("childIDs")
		listOfStringAdapter.toJson(writer, value_.childIDs)
		writer.name("sizeAndCoordinates")
		// sizeAndCoordinates is written even though it is not a constructor argument, so fromJson
		// can restore it.
		sizeAndCoordinatesAdapter.toJson(writer, value_.sizeAndCoordinates)
		writer.endObject()
	}

	/**
	 * The capacity of 28 is the exact length of "GeneratedJsonAdapter(VStack)": 20 + 1 + 6 + 1.
	 */
	override fun toString(): String = buildString(28) {
		append("GeneratedJsonAdapter(").append("VStack").append(')')
	}
}
