/*
 * Splits a Class's binary name into package, simple name and enclosing-class path, and rebuilds
 * the dotted form from them.
 */
package com.gp.design.help.url;

public final class JpClassDescription {
    
    public final String pack;
    public final String name;
    public final String encl;
    public final Class  clazz;
    
    public JpClassDescription(final Class clazz) {
        final Package pkg = clazz.getPackage();
        
        // pack is null when the class reports no Package.
        this.pack = pkg == null ? null : pkg.getName();
        
        final int    i = clazz.getName().lastIndexOf('.');
        final String n = clazz.getName().substring(i + 1);
        // For com.x.Outer$Mid$Inner, n is Outer$Mid$Inner, so name becomes Inner and encl becomes
        // Outer$Mid.
        final int    j = n.lastIndexOf('$');
        
        if (j == -1) {
            this.name = n;
            this.encl = null;
        }
        else {
            this.name = n.substring(j + 1);
            this.encl = n.substring(0, j);
        }
        
        this.clazz = clazz;
    }

    public String toString() {
        // Without a package, only the simple name is returned.
        if (this.pack == null) {
            return this.name;
        }
        
        if (this.encl == null) {
            return new StringBuffer().append(this.pack).append('.').append(this.name).toString();
        }
        
        return new StringBuffer().append(this.pack).append('.').append(this.encl)
                                 .append('$').append(this.name).toString();
    }
}
