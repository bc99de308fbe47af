/*
 * Supplies string lists for a scan, with binaries grouped as lists of lists.
 */
package app.security;

import java.util.List;

public interface ScanLists {
    List<String> getRootPaths();

    List<String> getPackages();

    List<String> getSignatures();

    List<List<String>> getBinaries();
}
