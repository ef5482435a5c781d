/* Stand-in for the device-id SDK's native library libmsaoaidsec: OAIDHelper only loads it. */
