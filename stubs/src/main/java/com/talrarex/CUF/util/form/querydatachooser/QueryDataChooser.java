// Stands in for the workflow server's marker of classes that give query data choosers their data.
package com.talrarex.CUF.util.form.querydatachooser;

public interface QueryDataChooser {
}
