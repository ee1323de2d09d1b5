/*
 * Stand-in for dalvik.system.Zygote, a hidden class of old Android that the SDK jar lacks.
 * The code only names it (Zygote.class.getName()); it has no members.
 */
package dalvik.system;

public final class Zygote {

    private Zygote() {
    }
}
