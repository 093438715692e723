// Stand-in for premnirmal TextCounter: turns a counted value into the shown text.
package com.github.premnirmal.textcounter;

public interface Formatter {
    String format(String prefix, String suffix, float value);
}
