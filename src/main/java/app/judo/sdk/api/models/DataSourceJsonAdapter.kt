/*
 * Converts between JSON objects and DataSource values through Moshi. fromJson reads the object
 * field by field into local variables, dispatching on each name's index in options, and records in
 * a bit mask which optional fields appeared. It then builds the result through the primary
 * constructor, or through Kotlin's synthetic defaults constructor, found by reflection and cached
 * in constructorRef, when some optional field is absent. toJson writes all nine properties back in
 * the same order, using per-type adapters obtained once from the Moshi instance when the adapter
 * is constructed.
 */
package app.judo.sdk.api.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused", "UNCHECKED_CAST")
internal class DataSourceJsonAdapter(moshi: Moshi) : JsonAdapter<DataSource>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * depend on this exact order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "childIDs", "headers", "httpBody", "httpMethod", "pollInterval", "id", "name", "metadata")
    /**
     * Reused for both url and id, which are required and non-null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "url")
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java), emptySet<Annotation>(), "childIDs")
    private val listOfHeaderAdapter: JsonAdapter<List<Header>> = moshi.adapter<List<Header>>(Types.newParameterizedType(List::class.java, Header::class.java), emptySet<Annotation>(), "headers")
    /**
     * Reused for httpBody and name, both of which may hold null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "httpBody")
    private val httpMethodAdapter: JsonAdapter<HttpMethod> = moshi.adapter<HttpMethod>(HttpMethod::class.java, emptySet<Annotation>(), "httpMethod")
    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null can become null rather
     * than being forced into a primitive int.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet<Annotation>(), "pollInterval")
    private val nullableMetadataAdapter: JsonAdapter<Metadata?> = moshi.adapter<Metadata?>(Metadata::class.java, emptySet<Annotation>(), "metadata")

    /**
     * The reflective lookup of the defaults constructor is normally done once and then reused;
     * Volatile makes a stored reference visible to other threads, and concurrent first calls may
     * each look it up, with the later write replacing the earlier one.
     */
    @Volatile
    private var constructorRef: Constructor<DataSource>? = null

    override fun toString(): String = buildString(32) { append("GeneratedJsonAdapter(").append("DataSource").append(')') }

    override fun fromJson(reader: JsonReader): DataSource {
        var url: String? = null
        var childIDs: List<String>? = null
        var headers: List<Header>? = null
        var httpBody: String? = null
        var httpMethod: HttpMethod? = null
        var pollInterval: Int? = null
        var id: String? = null
        var name: String? = null
        var metadata: Metadata? = null
        // Each cleared bit marks an optional property that was present in the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when(reader.selectName(options)) {
                // Required properties reject an explicit JSON null here; one that is absent
                // altogether is caught after the loop by missingProperty.
                0 -> url = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("url", "url", reader)
                1 -> childIDs = listOfStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("childIDs", "childIDs", reader)
                2 -> headers = listOfHeaderAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("headers", "headers", reader)
                3 -> {
                    httpBody = nullableStringAdapter.fromJson(reader)
                    // Bit 3 matches httpBody's constructor parameter index; clearing it tells the
                    // defaults constructor to use the supplied value, even a JSON null, instead of
                    // the declared default.
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> httpMethod = httpMethodAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("httpMethod", "httpMethod", reader)
                5 -> {
                    pollInterval = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> id = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                7 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                8 -> {
                    metadata = nullableMetadataAdapter.fromJson(reader)
                    mask0 = mask0 and 0x100.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value is skipped as well so the reader lands on the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All optional properties present: use the primary constructor.
        if (mask0 == -425) {
            // The four optional bits are 0x8, 0x20, 0x80 and 0x100, totalling 424, so -1 with all
            // of them cleared is -425; any other mask means at least one default is still needed.
            return DataSource(
                url = url ?: throw Util.missingProperty("url", "url", reader),
                childIDs = childIDs ?: throw Util.missingProperty("childIDs", "childIDs", reader),
                headers = headers ?: throw Util.missingProperty("headers", "headers", reader),
                httpBody = httpBody,
                httpMethod = httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader),
                pollInterval = pollInterval,
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name,
                metadata = metadata
            )
        }
        // Otherwise use the synthetic defaults constructor so missing properties get their default values.
        val localConstructor: Constructor<DataSource> = this.constructorRef
            ?: DataSource::class.java.getDeclaredConstructor(String::class.java, List::class.java,
                List::class.java, String::class.java, HttpMethod::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java, Metadata::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
        // The trailing Int is the mask, where each set bit makes the constructor use that
        // parameter's default; for example, JSON with only name present gives -1 minus (8+32+256)
        // = -297, keeping bits 3, 5 and 8 set so httpBody, pollInterval and metadata take their
        // defaults.
        return localConstructor.newInstance(
            url ?: throw Util.missingProperty("url", "url", reader),
            childIDs ?: throw Util.missingProperty("childIDs", "childIDs", reader),
            headers ?: throw Util.missingProperty("headers", "headers", reader),
            httpBody,
            httpMethod ?: throw Util.missingProperty("httpMethod", "httpMethod", reader),
            pollInterval,
            id ?: throw Util.missingProperty("id", "id", reader),
            name,
            metadata,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    /**
     * A null DataSource is rejected here; callers that need null output must wrap this adapter
     * with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: DataSource?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nullable ones included, with nulls passed to their adapters;
        // whether those nulls appear in the output is up to the writer.
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("childIDs")
        listOfStringAdapter.toJson(writer, value_.childIDs)
        writer.name("headers")
        listOfHeaderAdapter.toJson(writer, value_.headers)
        writer.name("httpBody")
        nullableStringAdapter.toJson(writer, value_.httpBody)
        writer.name("httpMethod")
        httpMethodAdapter.toJson(writer, value_.httpMethod)
        writer.name("pollInterval")
        nullableIntAdapter.toJson(writer, value_.pollInterval)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("metadata")
        nullableMetadataAdapter.toJson(writer, value_.metadata)
        writer.endObject()
    }
}
