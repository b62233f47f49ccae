/*
 * Runs one configured HTTP request from a coroutine and turns the response into an XML Node. The
 * Builder collects the settings, and build() copies them into a new manager whose fields nothing
 * else reassigns. Both fetch methods switch to Dispatchers.IO and call
 * ConnectionFactory.getConnection with those settings. On a successful response they parse the
 * bytes with NodeFactory; the generic variant then builds a model object from that Node by
 * reflection. A failed response or any exception is logged and yields null.
 */
package com.belravel.common.android.network

import android.util.Log
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.NodeFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Supporting NetworkingManager in coroutines
 **/
class CoroutineNetworkingManager private constructor(builder: Builder ) {
    /**
     * Only url is set here. The other fields hold defaults until init overwrites each one with the
     * builder's value.
     */
    private var url:String = builder.url
    private var data : ByteArray? = null
    private var parameters : Map<String, String>? = null
    private var requestMethod = ConnectionFactory.RequestMethod.GET
    private var headers : Map<String, String>? = null
    private var download = true
    private var addDefaultParameters = true
    private var addGeoParameters = true
    private var connectTimeOut = 30000
    private var readTimeOut = 30000

    /**
     * Copies every builder setting. The maps and byte array are the same references the builder
     * holds, not copies.
     */
    init {
        requestMethod = builder.requestMethod
        data = builder.data
        headers = builder.headers
        parameters = builder.parameters
        addDefaultParameters = builder.defaultParamatersSet()
        addGeoParameters = builder.geoParamatersSet()
        download = builder.download()
        connectTimeOut = builder.connectTimeOut
        readTimeOut = builder.readTimeOut
    }

    /**
     * Each setter replaces its value and returns this for chaining, except setData, which returns
     * nothing and so must be called as its own statement.
     */
    class Builder(url: String){
        val url:String = url
        var data : ByteArray? = null
            private set
        var parameters : Map<String, String>? = null
            private set
        var requestMethod = ConnectionFactory.RequestMethod.GET
            private set
        var headers : Map<String, String>? = null
            private set
        /**
         * These three flags are private and are read through defaultParamatersSet,
         * geoParamatersSet and download() when the manager is built.
         */
        private var download = true
        private var addDefaultParameters = true
        private var addGeoParameters = true
        var connectTimeOut = 30000
            private set
        var readTimeOut = 30000
            private set

        fun setRequestMethod(method: ConnectionFactory.RequestMethod): Builder {
            this.requestMethod = method
            return this
        }

        fun setAdditionalHeaders(additionalHeaders: Map<String, String>):Builder{
            this.headers = additionalHeaders
            return this
        }

        fun setData(byteData: ByteArray?) {
            this.data = byteData
        }

        fun setParameters(params: Map<String, String>): Builder {
            this.parameters = params
            return this
        }

        fun defaultParamatersSet(): Boolean {
            return addDefaultParameters
        }

        fun setDefaultParamaters(flag: Boolean): Builder {
          this.addDefaultParameters = flag
          return this
        }

        fun geoParamatersSet(): Boolean {
            return addGeoParameters
        }

        fun setGeoParamaters(flag: Boolean): Builder {
            this.addGeoParameters = flag
            return this
        }

        fun setReadTimeOut(timeOut: Int): Builder {
            this.readTimeOut = timeOut
            return this
        }

        fun setConnectTimeOut(timeOut: Int): Builder{
            this.connectTimeOut = timeOut
            return this
        }

        fun download(): Boolean {
            return download
        }

        fun setDownload(flag: Boolean): Builder{
            this.download = flag
            return this
        }

        /**
         * The function to create CoroutineNetworkingManager object
         **/
        fun build(): CoroutineNetworkingManager {
            // The manager copies the builder's current state, so setter calls made on the builder
            // afterwards do not affect a manager already built.
            return CoroutineNetworkingManager(this)
        }
    }



    /**
     * dataModel must have a public constructor taking a single Node, since getConstructor looks
     * only at public constructors. If it has none, the resulting exception is caught and null is
     * returned.
     */
    suspend fun <T> fetchDataFromUrl(dataModel: Class<T>): T?{
        return withContext(Dispatchers.IO) {
            try {
                Log.d("CoroutineNetworkManager", "Loading data from:" + url)
                // The arguments are passed by position, so their order must match getConnection's
                // parameter list.
                val connection = ConnectionFactory.getConnection(
                    url,
                    requestMethod,
                    data,
                    headers,
                    parameters,
                    addDefaultParameters,
                    addGeoParameters,
                    download,
                    connectTimeOut,
                    readTimeOut
                )

                // A response that is not successful skips parsing and falls through to the null
                // return.
                if (connection.successfulResponse()) {
                    // It is unlikely this transformation to node will produce an exception but it would be bubbled up in the try/catch
                    val node = NodeFactory.nodeFromBytes(connection.data)

                    // Could produce a reflection exception or two
                    return@withContext dataModel.getConstructor(Node::class.java).newInstance(node)
                }
                else {
                    Log.w("CoroutineNetworkManager", "Failed to fetch data from: " + url)
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                Log.w("CoroutineNetworkManager", "Failed to fetch data from: $url")
            }
            // Reached after a failed response or any caught exception; the successful path has
            // already returned.
            return@withContext null
        }
    }

    /**
     * Same request path as the generic variant, but it returns the parsed Node directly without
     * building a model.
     */
    suspend fun fetchDataFromUrl(): Node? {
        return withContext(Dispatchers.IO) {
            try {

                Log.d("CoroutineNetworkManager", "Loading data from:" + url)

                val connection = ConnectionFactory.getConnection(
                    url,
                    requestMethod,
                    data,
                    headers,
                    parameters,
                    addDefaultParameters,
                    addGeoParameters,
                    download,
                    connectTimeOut,
                    readTimeOut
                )

                // Not successful means no parsing is done and null is returned below.
                if (connection.successfulResponse()) {
                    // It is unlikely this transformation to node will produce an exception but it would be bubbled up in the try/catch
                    return@withContext NodeFactory.nodeFromBytes(connection.data)
                }
                else {
                    Log.w("CoroutineNetworkManager", "Failed to fetch data from: " + url)
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                Log.w("CoroutineNetworkManager", "Failed to fetch data from: " + url)
            }
            // Reached after a failed response or a caught exception, so callers must handle null.
            return@withContext null
            }
    }
}
