/*
 * Stand-in for the host browser's native bspatch library (com.mimeren.browser.bspatch.BSPatch):
 * applies a BSDIFF40 patch with the jbsdiff library.
 */
package com.mimeren.browser.bspatch;

import io.sigpipe.jbsdiff.Patch;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class BSPatch {

    private BSPatch() {
    }

    /** Writes newPath from oldPath and patchPath; 0 when done, 1 when it failed. */
    public static int applyBSPatch(String oldPath, String newPath, String patchPath) {
        try {
            byte[] old = Files.readAllBytes(Paths.get(oldPath));
            byte[] patch = Files.readAllBytes(Paths.get(patchPath));
            OutputStream out = new FileOutputStream(newPath);
            try {
                Patch.patch(old, patch, out);
            } finally {
                out.close();
            }
            return 0;
        } catch (Exception e) {
            return 1;
        }
    }
}
