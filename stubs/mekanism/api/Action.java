// Stand-in for Mekanism's API: whether a handler call really acts or only simulates.
package mekanism.api;

public enum Action {
    EXECUTE, SIMULATE
}
