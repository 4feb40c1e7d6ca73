package com.lorrinor.font;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * A class loader that jars can be added to after it is made.
 */
public class MyClassLoader extends URLClassLoader {

    public MyClassLoader(URL[] urls, ClassLoader parent){
        super(urls, parent);
    }

    public void addJar(URL url){
        this.addURL(url);
    }
}
