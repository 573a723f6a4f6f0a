/*
 * Groups contact entries under one name. getAddressBooks returns the stored list itself rather
 * than a copy, and it stays null until setAddressBooks is called.
 */
package cc.ralnedor.mall.entity.user;

import java.io.Serializable;
import java.util.ArrayList;

public class UserAddressBookList implements  Serializable{

    private String name;
    private ArrayList<UserAddressBook> addressBooks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<UserAddressBook> getAddressBooks() {
        return addressBooks;
    }

    public void setAddressBooks(ArrayList<UserAddressBook> addressBooks) {
        this.addressBooks = addressBooks;
    }
}
