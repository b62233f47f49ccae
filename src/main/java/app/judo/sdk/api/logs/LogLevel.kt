package app.judo.sdk.api.logs

/** Indicates the severity of a given log */
sealed class LogLevel {
    /** Descriptive messages */
    object Verbose : LogLevel()

    /** Failure messages */
    object Error : LogLevel()
}
