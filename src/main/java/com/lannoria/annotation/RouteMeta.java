package com.lannoria.annotation;

/**
 * One route of the table the ZRouter$$* acquirers fill: the plugin class and the values its
 * {@link Route} would carry (group, name, type, priority, version).
 */
public class RouteMeta {
    private final Class<?> destination;
    private final String group;
    private final String name;
    private final int type;
    private final int priority;
    private final int version;

    public RouteMeta(Class<?> destination, String group, String name, int type, int priority, int version) {
        this.destination = destination;
        this.group = group;
        this.name = name;
        this.type = type;
        this.priority = priority;
        this.version = version;
    }

    public Class<?> getDestination() {
        return destination;
    }

    public String getGroup() {
        return group;
    }

    public String getName() {
        return name;
    }

    /**
     * The channel or pay type code (e.g. 859, 913, 1000), -1 when the route has none.
     */
    public int getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String toString() {
        return "RouteMeta{" +
                "destination=" + (destination == null ? null : destination.getName()) +
                ", group='" + group + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", priority=" + priority +
                ", version=" + version +
                '}';
    }
}
