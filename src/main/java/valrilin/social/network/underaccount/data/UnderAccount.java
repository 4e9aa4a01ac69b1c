/*
 * A mutable, Serializable holder of two strings, compte and sscompte, and an int credit. The
 * constructor and the setters store values exactly as given, with no checks, so nulls and negative
 * credit are accepted.
 */
package valrilin.social.network.underaccount.data;

import java.io.Serializable;

public class UnderAccount implements Serializable {
    private String compte;
    private String sscompte;
    /**
     * Being an int, credit holds whole numbers only.
     */
    private int credit;

    public UnderAccount(String compte, String sscompte, int credit){
        this.compte = compte;
        this.sscompte = sscompte;
        this.credit = credit;
    }

    public String getCompte() {
        return compte;
    }

    public String getSscompte() {
        return sscompte;
    }

    public int getCredit() {
        return credit;
    }


    public void setCompte(String compte) {
        this.compte = compte;
    }

    public void setSscompte(String sscompte) {
        this.sscompte = sscompte;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }
}
