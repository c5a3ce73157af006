// Stand-in for the heaven7 java-visitor library (an outside library that no registry serves here):
// maps an element (with the service's extra parameter) to a result. Override visit or visit_2:
// the services call visit, which hands over to visit_2 unless overridden.
package com.heaven7.java.visitor;

public interface ResultVisitor<T, R> extends Visitor1<T, Object, R> {

    default R visit(T t, Object param) {
        return visit_2(t, param);
    }

    @Override
    default R visit_2(T t, Object param) {
        throw new UnsupportedOperationException(getClass().getName() + " overrides neither visit nor visit_2");
    }
}
