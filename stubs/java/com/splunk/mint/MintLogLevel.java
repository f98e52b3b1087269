// Stand-in for the crash and event reporting service's log levels (not served by any registry).
package com.splunk.mint;

public enum MintLogLevel {
    Debug, Info, Warning, Error
}
