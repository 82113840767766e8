/*
 * Holds one saved account as a u/p pair plus the is_yyb int. Equality and hashing use only u, so
 * collections treat records that share an account name as duplicates.
 */
package com.eltator.gamesdk.net.model;

/**
 * 保存的一条账号记录（u = 账号，p = 密码）；两条记录账号相同即视为同一条。
 */
public class LoginInfo {
    private String u;
    private String p;
    private int is_yyb;

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getP() {
        return p;
    }

    public void setP(String p) {
        this.p = p;
    }

    public int getIs_yyb() {
        return is_yyb;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoginInfo)) return false;
        // p and is_yyb are ignored. For example, ("a","1") equals ("a","2"), and two records with
        // a null u also count as equal.
        return u == null ? ((LoginInfo) o).u == null : u.equals(((LoginInfo) o).u);
    }

    @Override
    public int hashCode() {
        // This matches equals: records with the same u hash the same, and a null u hashes to 0.
        return u == null ? 0 : u.hashCode();
    }
}
