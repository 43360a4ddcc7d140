/*
 * Phone stand-in (tests only): the EGL entry point. Robolectric has no EGL, and classes in javax.
 * load outside its sandbox, so this class, earlier on the test class path than Android's, answers
 * getEGL() with an EGL10 whose calls succeed and report one config.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) ((int[]) args[args.length - 1])[0] = 1;
                Class<?> type = method.getReturnType();
                if (type == boolean.class) return true;
                if (type == int.class) return 0;
                return null;
            });

    public static EGL getEGL() {
        return EGL;
    }

    public abstract GL getGL();
}
