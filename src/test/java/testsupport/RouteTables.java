package testsupport;

import com.alibaba.android.arouter.core.LogisticsCenter;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.jar.JarFile;

/**
 * Does for ARouter what its build plugin (arouter-register) does in an APK, where
 * LogisticsCenter.loadRouterMap gets one register(className) call per route table: finds the route
 * tables (com.alibaba.android.arouter.routes.ARouter$$Root$$*, $$Providers$$*, $$Interceptors$$*,
 * the app's and arouter-api's own) on the class path and hands each to LogisticsCenter.register.
 * Robolectric has no dex for ARouter.init to scan, so this runs before it. Each test boots a new
 * application in the same JVM, where ARouter's state would outlive the first one: it is cleared
 * first, as a new process would have it.
 */
public final class RouteTables {
    private static final String PACKAGE = "com/alibaba/android/arouter/routes";

    private RouteTables() {
    }

    public static void register() {
        try {
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Method clear = warehouse.getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            for (String launcher : new String[]{"com.alibaba.android.arouter.launcher.ARouter",
                    "com.alibaba.android.arouter.launcher._ARouter"}) {
                Field hasInit = Class.forName(launcher).getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            for (String name : tableNames()) {
                register.invoke(null, name);
            }
        } catch (Exception e) {
            throw new IllegalStateException("ARouter route tables", e);
        }
    }

    private static TreeSet<String> tableNames() throws Exception {
        TreeSet<String> names = new TreeSet<>();
        Enumeration<URL> roots = RouteTables.class.getClassLoader().getResources(PACKAGE);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                String[] files = new File(root.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    add(names, PACKAGE + "/" + file);
                }
            } else if ("jar".equals(root.getProtocol())) {
                String jar = root.getPath().substring(5, root.getPath().indexOf('!'));
                try (JarFile jarFile = new JarFile(jar)) {
                    jarFile.stream().forEach(entry -> add(names, entry.getName()));
                }
            }
        }
        return names;
    }

    private static void add(TreeSet<String> names, String entry) {
        if (entry.startsWith(PACKAGE + "/") && entry.substring(PACKAGE.length() + 1)
                .matches("ARouter\\$\\$(Root|Providers|Interceptors)\\$\\$\\w+\\.class")) {
            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
        }
    }
}
