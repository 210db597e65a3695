/*
 * Token comes from the bind answer; Environment fills in mid and uid afterwards.
 */
package paysdk;

/**
 * A user bound with the payment server, with the KYC name and email once known.
 */
public class User {
    public String mid;
    public String uid;
    public String token;
    public String userName;
    public String email;
}
