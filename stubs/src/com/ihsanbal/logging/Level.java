// Stands in for LoggingInterceptor's Level (com.ihsanbal.logging.Level): how much of each exchange is
// logged. BASIC logs the request line and the response status with its time.
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
