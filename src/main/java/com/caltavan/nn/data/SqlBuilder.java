/*
 * Builds SQL text by appending fragments to one StringBuilder in call order, with no checks,
 * quoting or escaping, so callers must chain clauses in SQL order and pass finished predicates.
 * For example, newSelect("a", "b").from("t").where("id=1").build() gives "SELECT a,b FROM t WHERE
 * id=1".
 */
package com.caltavan.nn.data;

public class SqlBuilder {
    private StringBuilder builder;

    public SqlBuilder() {
        builder = new StringBuilder();
    }

    public SqlBuilder select(String... strings) {
        builder.append("SELECT ");
        // Only a null array yields "*"; select() with no arguments passes an empty array and
        // leaves just "SELECT ".
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                builder.append(strings[i]);
                if (i != strings.length - 1) {
                    builder.append(",");
                }
            }
        } else {
            builder.append("*");
        }
        return this;
    }

    public SqlBuilder insertInto(String table) {
        builder.append("INSERT INTO ");
        // No space follows the table, so a later columns("a", "b") gives "INSERT INTO t(a,b)".
        builder.append(table);
        return this;
    }

    public SqlBuilder delete() {
        // Followed by from("t") this gives "DELETE  FROM t", with two spaces.
        builder.append("DELETE ");
        return this;
    }

    public SqlBuilder update(String table) {
        builder.append("UPDATE ");
        builder.append(table);
        return this;
    }

    public SqlBuilder columns(String... strings) {
        if (strings != null) {
            builder.append("(");
            for (int i = 0; i < strings.length; i++) {
                builder.append(strings[i]);
                if (i != strings.length - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
        }
        return this;
    }

    /**
     * Each object is appended through String.valueOf without quotes, so values("x", 3) appends
     * "(x,3)" and a null element appends null; text values need their quotes supplied by the
     * caller, and valueList produces the same output.
     */
    public SqlBuilder values(Object... objects) {
        if (objects != null) {
            builder.append("(");
            for (int i = 0; i < objects.length; i++) {
                builder.append(objects[i]);
                if (i != objects.length - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
        }
        return this;
    }

    /**
     * For example update("t").set("a=1").where("id=2") builds "UPDATE t SET a=1 WHERE id=2".
     */
    public SqlBuilder set(String sql) {
        builder.append(" SET ");
        builder.append(sql);
        return this;
    }

    public SqlBuilder from(String from) {
        builder.append(" FROM ");
        builder.append(from);
        return this;
    }

    public SqlBuilder where(String predicate) {
        builder.append(" WHERE ");
        builder.append(predicate);
        return this;
    }

    public SqlBuilder valueList(Object... objects) {
        if (objects != null) {
            builder.append("(");
            for (int i = 0; i < objects.length; i++) {
                builder.append(objects[i]);
                if (i != objects.length - 1) {
                    builder.append(",");
                }
            }
            builder.append(")");
        }
        return this;
    }

    /**
     * Does not reset the buffer, so further calls keep appending to the same text.
     */
    public String build() {
        return builder.toString();
    }

    /**
     * Wraps the text in SQL{...} for logging; build() returns the bare statement.
     */
    @Override public String toString() {
        return "SQL{" + builder.toString() + "}";
    }


    public static SqlBuilder newSelect(String... strings) {
        return new SqlBuilder().select(strings);
    }

    public static SqlBuilder newInsertInto(String table) {
        return new SqlBuilder().insertInto(table);
    }

    public static SqlBuilder newDelete() {
        return new SqlBuilder().delete();
    }

    public static SqlBuilder newUpdate(String table) {
        return new SqlBuilder().update(table);
    }
}
