package com.dranotix.voltron;

import android.util.Log;

import com.dranotix.voltron.internal.DataMapper;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Executor for analytics calls. A successful response yields a placeholder object, because the
 * response body is never read or mapped.
 */
class GoogleAnalyticsRetrofitExecutor<R, D> extends NetworkExecutor<Response<R>, D> {
    private GoogleAnalyticsRetrofitExecutor(DataMapper<Response<R>, D> mapper,
                                            NetworkRequester<Response<R>> requester) {
        super(mapper, requester);
    }

    /**
     * Factory method for creating an instance of this object with
     * {@link DataMapper}
     *
     * @param mapper  The mapper that maps the response to a new object
     * @param request The request that will run
     * @param <R>     The Retrofit response type
     * @param <D>     The desired destination type of the data mapper
     * @return The {@link GoogleAnalyticsRetrofitExecutor} that is used to run this REST
     * query
     */
    static <R, D> GoogleAnalyticsRetrofitExecutor withMapper(DataMapper<Response<R>, D> mapper, Call<R> request) {
        return new GoogleAnalyticsRetrofitExecutor<>(mapper, new Retrofit2Requester<>(request));
    }

    /**
     * Factory method for creating an instance of this object without
     * {@link DataMapper}
     *
     * @param request The request that will run
     * @param <R>     The Retrofit response type
     * @return The {@link GoogleAnalyticsRetrofitExecutor} that is used to run this REST
     * query
     */

    static <R> GoogleAnalyticsRetrofitExecutor withOutMapper(Call<R> request) {
        return new GoogleAnalyticsRetrofitExecutor<>(null, new Retrofit2Requester<R>(request));
    }

    @Override
    public ResponseHolder<D> onExecute() {
        try {
            Response<R> response = networkRequester.makeRequest();
            if (response.isSuccessful()) {
                // The result is a bare Object cast to D, so callers must not rely on its type.
                return new ResponseHolder<>((D) new Object());
            } else {
                NetworkFailure networkFailure = buildNetworkFailure(response);
                // Closes the error body to release the connection, since buildNetworkFailure reads
                // only status data.
                response.errorBody().close();
                return new ResponseHolder<>(networkFailure);
            }
        } catch (RuntimeException e) {
            Log.e("TAG", e.getMessage());
            return new ResponseHolder<>(new NetworkFailure(e));
        }
    }

    private boolean hasMapper() {
        return mapper != null;
    }

    public NetworkFailure buildNetworkFailure(Response<R> response) {
        NetworkFailure networkFailure = new NetworkFailure(response.message());
        networkFailure.setUrl(response.raw().request().url().toString());
        networkFailure.setHttpCode(response.raw().code());
        networkFailure.setServerMessage(response.raw().message());
        return networkFailure;
    }

    /**
     * Adapts a Retrofit call to NetworkRequester. It runs synchronously, so it must not be called
     * on the main thread.
     */
    protected static class Retrofit2Requester<R> implements NetworkRequester<Response<R>> {
        private final Call<R> call;

        protected Retrofit2Requester(Call<R> call) {
            this.call = call;
        }

        @Override
        public Response<R> makeRequest() throws RuntimeException {
            try {
                return call.execute();
            } catch (IOException e) {
                // Wrapped so the checked exception fits the makeRequest signature; onExecute turns
                // it into a NetworkFailure.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void cancel() {
            call.cancel();
        }
    }
}
