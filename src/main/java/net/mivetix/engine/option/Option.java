/*
 * Base for engine options: a name and a default value, shown by toString as "name default:value".
 */
package net.mivetix.engine.option;

public abstract class Option {

    public String name;
    public String defaultValue;

    @Override
    public String toString() {
        return name + " default:" + defaultValue;
    }

}
