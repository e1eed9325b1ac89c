/* Replacement for EasyProtector (com.lahm.library), not served: told what an emulator check found. */
package com.lahm.library;

public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}
