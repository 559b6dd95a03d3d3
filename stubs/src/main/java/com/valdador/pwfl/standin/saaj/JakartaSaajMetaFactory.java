// Stands in for the bundle class loader that keeps the e-sender plugin's own jakarta SAAJ implementation (saaj-impl 3.x) apart from the javax one of the same package (saaj-impl 1.5.x, part 047's) on the server's class path.
package com.valdador.pwfl.standin.saaj;

import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SAAJMetaFactory;
import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The jakarta.xml.soap factories (named by META-INF/services): those of saaj-impl 3.x and its stax-ex 2.x, which the
 * build copies to standin/saaj-jakarta/ on the class path, loaded in a class loader of their own.
 */
public class JakartaSaajMetaFactory extends SAAJMetaFactory {

    private static final String[] OWN = {"com.sun.xml.messaging.saaj.", "org.jvnet.staxex."};

    private static SAAJMetaFactory implementation;

    @Override
    protected MessageFactory newMessageFactory(String protocol) throws SOAPException {
        return (MessageFactory) call("newMessageFactory", protocol);
    }

    @Override
    protected SOAPFactory newSOAPFactory(String protocol) throws SOAPException {
        return (SOAPFactory) call("newSOAPFactory", protocol);
    }

    private static Object call(String method, String protocol) throws SOAPException {
        try {
            Method factory = SAAJMetaFactory.class.getDeclaredMethod(method, String.class);
            factory.setAccessible(true);
            return factory.invoke(implementation(), protocol);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof SOAPException ? (SOAPException) e.getCause() : new SOAPException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new SOAPException(e);
        }
    }

    private static synchronized SAAJMetaFactory implementation() throws ReflectiveOperationException {
        if (implementation == null) {
            ClassLoader parent = JakartaSaajMetaFactory.class.getClassLoader();
            URL[] jars = {parent.getResource("standin/saaj-jakarta/saaj-impl.jar"), parent.getResource("standin/saaj-jakarta/stax-ex.jar")};
            if (jars[0] == null || jars[1] == null) {
                throw new ClassNotFoundException("standin/saaj-jakarta/ (saaj-impl.jar, stax-ex.jar) is not on the class path");
            }
            ClassLoader own = new URLClassLoader(jars, parent) {
                @Override
                protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                    if (!own(name)) {
                        return super.loadClass(name, resolve);
                    }
                    synchronized (getClassLoadingLock(name)) {
                        Class<?> loaded = findLoadedClass(name);
                        return loaded != null ? loaded : findClass(name);
                    }
                }

                @Override
                public URL getResource(String name) {
                    URL resource = own(name.replace('/', '.')) ? findResource(name) : null;
                    return resource != null ? resource : super.getResource(name);
                }
            };
            implementation = (SAAJMetaFactory) own.loadClass("com.sun.xml.messaging.saaj.soap.SAAJMetaFactoryImpl")
                    .getDeclaredConstructor().newInstance();
        }
        return implementation;
    }

    private static boolean own(String name) {
        for (String prefix : OWN) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
