package app.judo.sdk.api.models
