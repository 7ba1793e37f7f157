/*
 * Maps the app's profile fields onto the Parse built-in user class, with each server column key
 * kept as a constant and typed getters and setters over ParseUser's get and put. Setters change
 * only the local object, and nothing reaches the server until a save; getOnlineStatus is the one
 * getter that writes and saves a default itself. Getters treat a missing value in different ways:
 * some return null, others a default such as "", -1, 0 or "personal", and the name, photo and
 * installation getters first fetch the object if its data is not yet loaded.
 */
package com.ralneno.secret.Class;

import android.text.TextUtils;

import com.ralneno.secret.Utils.OnlineAgo;
import com.parse.GetDataCallback;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;

/**
 * Binds this subclass to the server's built-in _User class, so the Parse SDK can hand out User
 * instances for that class once the subclass is registered.
 */
@ParseClassName("_User")
public class User extends ParseUser {

    /**
     * Column names on the server; each getter and setter below reads or writes the column its
     * constant names, so changing a value changes which server field is used.
     */
    public static final String COL_ID = "objectId";

    // user info
    public static final String COL_LAST_NAME = "lastname";
    public static final String COL_FIRST_NAME = "firstname";
    public static final String COL_ACCOUNT_TYPE = "account_type";
    public static final String COL_BIO = "bio";
    public static final String COL_USERNAME = "username";

    public static final String COL_PHOTO="avatar";
    public static final String COL_PHOTO_THUMB="avatar_thumb";
    public static final String COL_COVER="cover";


    private static final String COL_INSTALLATION="installation";
    public static final String COL_LAST_ONLINE = "lastActive";

    public static final String COL_PHONE="phone";
    public static final String COL_BALANCE = "balance";
    public static final String COL_ACCOUNT_NUMBER = "account_number";

    public static final String COL_BIRTHDAY = "birthday";
    public static final String COL_AGE = "age";
    public static final String COL_GENDER = "gender";
    /**
     * Gender is stored as text, not as a boolean: "true" means male and "false" female, the values
     * that setGenderIsMale writes and getGenderString reads back.
     */
    public static final String GENDER_MALE = "true";
    public static final String GENDER_FEMALE = "false";

    private static final String COL_EMAIL = "email";
    private static final String COL_EMAILS = "emails";
    private static final String COL_EMAIL_VERIFIED = "emailVerified";
    private static final String COL_SIGNUP_COMPLETED = "completed";

    private static final String COL_STREET = "street";
    private static final String COL_STREET_2 = "street2";
    private static final String COL_CITY = "city";
    private static final String COL_STATE = "state";
    private static final String COL_ZIP = "zipcode";
    private static final String COL_COUNTRY = "country";

    public static final String COL_NACIONALITY = "nationality";


    //
    // *** General Info getters and setters ***
    //

    public String getColFirstName(){
        // fetchIfNeeded loads the object's data from the server when it is not yet available and
        // waits for it; a failed fetch is dropped, and it returns the empty string, as a missing
        // first name does.
        try {
            String firstName =fetchIfNeeded().getString(COL_FIRST_NAME);
            if (firstName != null) {
                return firstName;
            }
        } catch (ParseException e) {
        }
        return "";
    }

    public String getOnlineStatus(){

        // When a user has no online value, "no" is written and saved in the background, so this
        // read also changes the server; any value but "yes" reads as offline.
        if(getString("online")  == null){
            put("online", "no");
            saveInBackground();

            return "offline";
       }else {

           if(getString("online").equals("yes"))
               return "online";
           else
               return "offline";

        }
    }

    /**
     * Only sets lastActive locally; the caller must save the object for the time to reach the
     * server.
     */
    public void setStilOnline(Date rightNow) {

        put(COL_LAST_ONLINE, rightNow);
    }

    public String getOnlineTime(){
        // The date is null if lastActive was never set; it is passed to OnlineAgo as it is.
        Date currentDate = getDate(COL_LAST_ONLINE);
        OnlineAgo TimeAgo = new OnlineAgo();

        return TimeAgo.getOnlineLast(currentDate);
    }

    public Date getLastActive(){
        return getDate(COL_LAST_ONLINE);
    }

    public String getColLastName() {
        try {
            String lastName =fetchIfNeeded().getString(COL_LAST_NAME);
            if (lastName != null) {
                return lastName;
            }
        } catch (ParseException e) {
        }
        return "";
    }


    public void setColFirstName(String firstname) {
        put(COL_FIRST_NAME, firstname);
    }

    public void setColLastName(String lastname){
        put(COL_LAST_NAME, lastname);
    }

    public void setColBio(String bio) {
        put(COL_BIO, bio);
    }

    /**
     * Unlike the name getters, this returns null when no bio is stored and does no fetch.
     */
    public String getColBio() {
        return  getString(COL_BIO);
    }


    //
    // *** Age, birthday ***
    //

    public void setBirthDay(Date birthDay) {
        put(COL_BIRTHDAY, birthDay);
    }

    private Date getBithdate(){
        return getDate(COL_BIRTHDAY);
    }

    public void setAge(int age) {

        put(COL_AGE, age);
    }
    public Integer getAge(){
        // getNumber tells a missing age apart from a stored 0, so -1 marks an unknown age while 0
        // stays a real value.
        if(getNumber(COL_AGE) == null){
            return -1;
        }else{
            return getInt(COL_AGE);
        }
    }

    //
    // *** GENDER ***
    //

    public void setColGender(String gender) {
        put(COL_GENDER, gender);

    }

    public String getColGender() {
        String gender = getString(COL_GENDER);
        if (gender != null) {
            return gender;
        }
        return "";

    }

    public String getGenderString() {
        // TextUtils.equals accepts null, so a missing gender falls through to "not_defined"
        // without an exception.
        if (TextUtils.equals(getString(COL_GENDER), GENDER_MALE)) {
            return "male";
        }
        else if (TextUtils.equals(getString(COL_GENDER), GENDER_FEMALE)) {
            return "female";
        }
        else {
            return "not_defined";
        }
    }

    /**
     * Writes the same text as GENDER_MALE and GENDER_FEMALE, so a later getGenderString gives
     * "male" for true and "female" for false.
     */
    public void setGenderIsMale(boolean isMale) {
        if (isMale) {
            put(COL_GENDER, GENDER_MALE);
        } else if (!isMale) {
            put(COL_GENDER, GENDER_FEMALE);
        }
    }


    public String getColAccountType() {
        String accountType = getString(COL_ACCOUNT_TYPE);
        if (accountType != null) {
            return accountType;
        }
        // An account with no stored type is reported as "personal".
        return "personal";

    }

    public void setColAccountType(String accountType) {
        put(COL_ACCOUNT_TYPE, accountType);

    }


    public String getColStreet() {

        return getString(COL_STREET);
    }
    public void setColStreet(String street) {
        put(COL_STREET, street);
    }

    public String getColStreet2() {
        return getString(COL_STREET_2);
    }
    public void setColStreet2(String street) {
        put(COL_STREET_2, street);
    }

    public String getColCity() {

        return getString(COL_CITY);
    }
    public void setColCity(String city) {
        put(COL_CITY, city);
    }

    public String getColState() {

        return getString(COL_STATE);
    }

    public void setColState(String state) {
        put(COL_STATE, state);
    }

    public String getColZip() {

        return getString(COL_ZIP);
    }

    public void setColZip(String zip) {
        put(COL_ZIP, zip);
    }

    public String getColCountry() {

        return getString(COL_COUNTRY);
    }

    public void setColCountry(String country) {
        put(COL_COUNTRY, country);
    }


    @Override
    public String getEmail(){
        return getString(COL_EMAIL);
    }

    public String getEmails(){
        return getString(COL_EMAILS);
    }


    @Override
    public void setEmail(String email) {
        put(COL_EMAIL, email);
    }

    public void setEmails(String emails) {
        put(COL_EMAILS, emails);
    }


    /**
     * The server stores emailVerified as a boolean, read here as its text: only true counts as
     * verified. false, a missing value and every other value read as "unverified".
     */
    public String getVerified() {
        if (TextUtils.equals(String.valueOf(get(COL_EMAIL_VERIFIED)), "true")) {
            return "verified";
        } else if (TextUtils.equals(String.valueOf(get(COL_EMAIL_VERIFIED)), "false")) {
            return "unverified";
        }
        return "unverified";
    }

    /**
     * Compares the text form of emailVerified, so both a Boolean true and the string "true" count;
     * null and any other value give false.
     */
    public boolean isVerified() {
        Object get =
                get(COL_EMAIL_VERIFIED);
        if (get != null) {
            return TextUtils.equals(String.valueOf(get), "true");
        }
        return false;
    }

    /**
     * Stored as the text "true" or "false"; isCompleted compares against that text, and an unset
     * flag reads as false.
     */
    public void setCompleted(boolean completed) {
        if (completed) {
            put(COL_SIGNUP_COMPLETED, "true");
        } else {
            put(COL_SIGNUP_COMPLETED, "false");
        }


    }

    public boolean isCompleted() {
        String get =
                getString(COL_SIGNUP_COMPLETED);
        if (get != null) {
            return TextUtils.equals(get, "true");
        }
        return false;
    }


    //PHOTO
    public String getPhotoUrl() {
        try {
            // The call loads the object's fields before getParseFile reads the avatar; a failed
            // fetch is ignored and the local data is used as it is.
            fetchIfNeeded().getString(COL_PHOTO);
        } catch (ParseException e) {
        }
        if (getParseFile(COL_PHOTO) != null) {
            return getParseFile(COL_PHOTO).getUrl();
        }
        return "";
    }


    public  String getPhotoThumbUrl() {
        // Fetch the user if needed, then read the thumbnail file
        try {
            fetchIfNeeded().getString(COL_PHOTO_THUMB);
        } catch (ParseException e) {

        }
        if (getParseFile(COL_PHOTO_THUMB) != null) {
            return getParseFile(COL_PHOTO_THUMB).getUrl();
        }

      return "";

    }

    /**
     * Unlike the avatar getters, no fetch happens here, so an object whose data is not loaded
     * gives the empty string.
     */
    public String getCoverUrl() {
        if (getParseFile(COL_COVER) != null) {
            return getParseFile(COL_COVER).getUrl();
        }
        return "";
    }

    /**
     * Expects an avatar file to be set; its bytes are downloaded asynchronously and handed to the
     * callback.
     */
    public void getAvatar(GetDataCallback callback) {
        getParseFile(COL_PHOTO).getDataInBackground(callback);
    }

    public void getCover(GetDataCallback callback) {
        getParseFile(COL_COVER).getDataInBackground(callback);
    }

    public void getAvatarThumb(GetDataCallback callback) {
        getParseFile(COL_PHOTO_THUMB).getDataInBackground(callback);
    }

    public void setProfilePhoto(ParseFile photo) {
        put(COL_PHOTO, photo);
    }

    public void setCoverPhoto(ParseFile photo) {
        put(COL_COVER, photo);
    }

    public void setProfilePhotoThumb(ParseFile photoThumb) {
        put(COL_PHOTO_THUMB, photoThumb);
    }



    //BALANCE

    public void setColBalance(double amount){
        put(COL_BALANCE, amount);
    }

    public double getColBalance() {
        // A missing balance reads as 0.0; getDouble is reached only when a number is stored.
        if(getNumber(COL_BALANCE) == null){
            return 0;
        }else{
            return getDouble(COL_BALANCE);

        }
    }

    public void setColPhone(String phoneNumber){
        put(COL_PHONE, phoneNumber);

    }

    public String getColPhone() {
        String phone = getString(COL_PHONE);
        if (phone != null) {
            return phone;
        }
        return "";

    }


     public void setColAccountNumber(int accountNumber){
        put(COL_ACCOUNT_NUMBER, accountNumber);

    }
    public Integer getColAccountNumber() {
        // A missing account number reads as 0, so a stored 0 cannot be told apart from an unset
        // number.
        if(getNumber(COL_ACCOUNT_NUMBER) == null){
            return 0;
        }else{
            return getInt(COL_ACCOUNT_NUMBER);

        }
    }


    public void setInstallation(ParseInstallation installation){
        put(COL_INSTALLATION, installation);
    }

    public ParseInstallation getInstallation() {
        try {
            // Gives null both when no installation is linked and when the fetch fails, since the
            // exception is dropped.
            return fetchIfNeeded().get(COL_INSTALLATION) != null ? (ParseInstallation) get(COL_INSTALLATION) : null;
        } catch (ParseException e) {
        }
        return null;
    }



    //get current user object
    public static User getUser(){
        // Returns null when no one is signed in; the cast holds only if the SDK builds the current
        // user as this subclass.
        return (User) ParseUser.getCurrentUser();
    }

    public static ParseQuery<User> getUserQuery(){
        // Queries the _User class and types the results as User.
        return  ParseQuery.getQuery(User.class);
    }
}
