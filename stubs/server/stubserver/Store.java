package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valrilin.social.network.utils.ControlString;

/**
 * The stub server's data: members (with every key of the app's session user), their privacy
 * permissions, friendships, blogs and subscriptions, posts and their likes, tree positions and
 * balances, loaded from the data file, and the files that clients upload. Each action the app
 * sends is answered here from that data, with the success flags as the app reads them, and changes it.
 */
public class Store {
    private static final String[] PERMISSIONS = {"voir_mon_contenu", "me_contacter", "me_trouver", "voir_mon_journal",
            "afficher_mn_num", "afficher_ma_date", "afficher_mes_amis", "afficher_mon_code"};
    private final JSONArray users;
    private final JSONArray permissions;
    private final JSONArray friends;
    private final JSONArray blogs;
    private final JSONArray subscriptions;
    private final JSONArray invitations;
    private final JSONArray accounts;
    private final JSONArray posts;
    private final JSONArray likes;
    private final JSONArray messages;
    private final JSONArray comments;
    private final JSONArray commentLikes;
    private final JSONArray blogInvitations;
    private final JSONArray blogAdmins;
    private final JSONArray notifications;
    private final Map<String, byte[]> files = new HashMap<>();

    Store(JSONObject data) throws JSONException {
        users = data.getJSONArray("users");
        permissions = data.getJSONArray("permissions");
        friends = data.getJSONArray("friends");
        blogs = data.getJSONArray("blogs");
        subscriptions = data.getJSONArray("subscriptions");
        invitations = data.getJSONArray("invitations");
        accounts = data.getJSONArray("accounts");
        posts = data.getJSONArray("posts");
        likes = data.getJSONArray("likes");
        messages = data.getJSONArray("messages");
        comments = data.getJSONArray("comments");
        commentLikes = data.getJSONArray("comment_likes");
        blogInvitations = data.getJSONArray("blog_invitations");
        blogAdmins = data.getJSONArray("blog_admins");
        notifications = data.getJSONArray("notifications");
    }

    /** The id after the largest one the rows hold under key (1 for none). */
    private static int nextId(JSONArray rows, String key) throws JSONException {
        int id = 1;
        for (int i = 0; i < rows.length(); i++) {
            id = Math.max(id, rows.getJSONObject(i).optInt(key) + 1);
        }
        return id;
    }

    static JSONObject refusal(String message) {
        try {
            return new JSONObject().put("error", true).put("error_msg", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    synchronized JSONObject act(String action, Map<String, String> p) throws JSONException {
        switch (action) {
            case "login":
                return login(p.get("email"), p.get("password"));
            case "getlistfriendswithpermission":
                return friendsWithPermission(user("code_pays", p.get("code_pays")));
            case "getblogbyiduser":
                return list(blogsOf(p.get("id_user"), false));
            case "getblogsubcribbyiduser":
                return list(blogsOf(p.get("id_user"), true));
            case "checkidref":
                // The app goes on when error is true: the sponsor exists.
                return new JSONObject().put("error", user("code_pays", p.get("idref")) != null);
            case "isuserexisted":
                // The app goes on when error is true: the email is free.
                return new JSONObject().put("error", user("email", p.get("email")) == null);
            case "storeuserupdated":
                return register(p);
            case "resendemail":
                return user("id_utilisateur", p.get("id")) == null ? refusal("Unknown member") : ok();
            case "getuseractiveemailbyid":
                return "activer".equals(value(p.get("id"), "activation_email")) ? ok() : refusal("Not activated");
            case "logout":
                return ok();
            case "update":
                return update(p);
            case "getpermission":
                return getPermission(p.get("id"));
            case "settings":
                return settings(p);
            case "checkresponseandpin":
                return checkResponseAndPin(p);
            case "getactivated":
                return user("id_utilisateur", p.get("id")) == null ? refusal("Unknown member")
                        : ok().put("accepte", value(p.get("id"), "referent_accepte"));
            case "updateactivated":
                return updateActivated(p.get("id"), p.get("categorie"));
            case "searchamis":
                return search(p.get("search").toLowerCase(), p.get("id"));
            case "getcredit":
                return balance(p.get("id")) == null ? refusal("Unknown member") : ok().put("credit", balance(p.get("id")).getInt("credit"));
            case "setcredit":
                return sendCredit(p.get("id"), p.get("idto"), amount(p.get("credit")));
            case "getcommission":
                return commission(p.get("code_pays"));
            case "transfer":
                return transferCommission(p.get("code"), amount(p.get("credit")));
            case "getunderaccount":
                return list(underAccounts(p.get("id")));
            case "getcountunderaccount":
                return balance(p.get("id")) == null ? refusal("Unknown member") : ok().put("under", underAccounts(p.get("id")).size());
            case "createsscompte":
                return createUnderAccount(p.get("code"), p.get("mdp"), p.get("codparent"), p.get("direction"));
            case "transferunderaccount":
                return transferUnderAccount(p.get("code"), p.get("idto"), amount(p.get("credit")));
            case "getlistparrainage":
                return sponsorships(p.get("code_pays"));
            case "deleteparrainage":
                return deleteSponsorship(p.get("id"), p.get("code_pays_to"), p.get("code_pays_from"));
            case "parrainer":
                return placeSponsored(p.get("code_pays"), p.get("code"), p.get("direction"));
            case "gettimeline":
                return timeline(p.get("id"), Integer.parseInt(p.get("off")));
            case "jaimetimeline":
                // The video player sends col2 (member) and col3 (post).
                return p.containsKey("col2") ? like(p.get("col2"), p.get("col3")) : like(p.get("id_utilisateur"), p.get("id_publication"));
            case "jaimepartage":
                return like(p.get("id_jaimeataire_p"), p.get("id_partage"));
            case "jaimetimelineblog":
                return like(p.get("id_jaimeataire"), p.get("id_pub_aimee"));
            case "deletepublication":
                return deletePublication(p.get("id"), "0".equals(p.get("id_partage")) ? p.get("id_publication") : p.get("id_partage"));
            case "getsuggestionamis":
                return suggestions(p.get("id"));
            case "sendinvite":
                return invite(p.get("id_from"), p.get("id_to"));
            case "getsuggestionblog":
                return blogSuggestions(p.get("id"));
            case "tosubscrib":
                return subscribe(p.get("id_utilisateur"), p.get("id_blog"));
            case "showcomment":
            case "showcommentshare":
                return comments(p.get("id"));
            case "insertcomment":
            case "insertcommentshare":
                // On the blog endpoint insertcomment names its fields (a blog post's comment or reply).
                return p.containsKey("id_pub_art") ? comment(p.get("id_user"), p.get("id_pub_art"), Integer.parseInt(p.get("id_commentaire_principal")), p.get("contenu"))
                        : comment(p.get("col2"), p.get("col5"), 0, p.get("col4"));
            case "insertundercomment":
                return comment(p.get("id"), null, Integer.parseInt(p.get("id_com")), p.get("reponse"));
            case "likecomment":
                return likeComment(p.get("jaimetaire_com"), p.get("id_commentaire_aime"));
            case "deletecomment":
                return deleteComment(p.getOrDefault("col1", p.get("id_commentaire")));
            case "getamisjaime":
                return likers(p.get("col1"));
            case "sharepublication":
                return share(p.get("col2"), p.get("col3"));
            case "sharetimelineblog":
                return share(p.get("id_partageataire"), p.get("id_pub_partagee"));
            // Visiting a blog, inviting to it, the blog lists.
            case "getlistpublicationarticleforprofilblog":
                return blogPosts(p.get("id_blog"), p.get("id_user"), Integer.parseInt(p.get("off")));
            case "getlistpublicationheartstrokeforprofilblog":
                return likedBlogPosts(p.get("id_user"), p.get("id_user"), Integer.parseInt(p.get("off")));
            case "getlistpublicationheartstrokeforprofilblogforprofil":
                return likedBlogPosts(p.get("id_amis"), p.get("id_user"), Integer.parseInt(p.get("off")));
            case "nbrsubscribers":
                return blog(p.get("id_blog")) == null ? refusal("Unknown blog") : ok().put("valeurs", "" + subscribers(p.get("id_blog")));
            case "deletesubscriber":
                return unsubscribe(p.get("id_user"), p.get("id_blog"));
            case "insertinvitationsubblog":
            case "insertinvitations":
                return inviteToBlog(p.get("id_from"), p.get("id_to"), p.get("id_publication"), "invitation_blog");
            case "getlistinvitation":
                return blogInvitationsFrom(p.get("id_utilisateur"), p.get("id_blog"));
            case "getlistadmin":
                return admins(p.get("id_blog"));
            case "insertadminblog":
                return acceptAdmin(p.get("id_user"), p.get("id_blog"));
            case "getnotification":
            case "getlistnotifications":
                return notifications(p.get("id"), "0", Integer.parseInt(p.get("off")));
            case "getlistnotificationsupdate":
                return notifications(p.get("id"), p.get("id_notif"), 0);
            case "updatenotification":
                return notifications(p.get("id"), p.get("date"), 0);
            // The profile: its counts, its wall; friend invitations.
            case "getinfonbrprofil":
                return profileCounts(p.get("id_user"), p.get("code_pays"));
            case "getjournal":
                return journal(p.get("col1"), p.get("col2"), Integer.parseInt(p.get("off")));
            case "getlastinvitation":
                return invitationsOf(p.get("id"), 0, true);
            case "getlistinvitationsbyid":
                return invitationsOf(p.get("id"), Integer.parseInt(p.get("off")), false);
            case "acceptinvitation":
                return acceptInvitation(p.get("id_from"), p.get("id_to"));
            case "setonetolu":
                invitationsRead(p.get("id"));
                return notificationsRead(p.get("id"));
            case "insert":
                return newBlog(p);
            case "updatepersonaliserblog":
                return editBlog(p);
            case "getcommentsofpublication":
                return comments(p.get("id_publication"));
            case "getlistsubscriber":
                return subscriberList(p.get("id_blog"));
            case "getlistsubscriberthreelast":
                return lastSubscribers(p.get("id_blog"), 3);
            default:
                return refusal("unknown action " + action);
        }
    }

    /** The multipart pages, the activation link and a reply's deletion. */
    synchronized Object upload(String page, Map<String, String> p, Map<String, byte[]> parts) throws Exception {
        switch (page) {
            case "activate.php":
                JSONObject user = user("id_utilisateur", p.get("id"));
                if (user == null) {
                    return refusal("Unknown member");
                }
                user.put("activation_email", "activer");
                return ok();
            case "couverture.php":
                // The upload task numbers its part "image1"; the profile screen sends the cover under "uploadcouverture".
                byte[] image = parts.containsKey("image") ? parts.get("image") : parts.get("image1");
                return "uploadcouverture".equals(p.get("key")) ? cover(p, image)
                        : String.valueOf(p.get("key")).startsWith("upload") ? blogPicture(p, image) : picture(p, image);
            case "commentsuppression_bd.php":
                return deleteReply(p.get("col1"));
            case "fileupload1.php":
                // The blog's post: its blog's id comes as delai.
                return publish(p, parts, amount(p.get("delai")));
            case "fb_register.php":
                return facebookRegister(p, parts.get("image"));
            case "gettree.php":
                return tree(p.get("id"));
            case "indexNotification.php":
                return act(StubServer.decrypt(p.get("tag")), p);
            case "fileUpload.php":
            case "fileUpload2.php":
                return publish(p, parts, 0);
            default:
                return refusal("unknown page " + page);
        }
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    public synchronized JSONObject user(String key, String value) throws JSONException {
        for (int i = 0; value != null && i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equalsIgnoreCase(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private String value(String id, String key) throws JSONException {
        JSONObject user = user("id_utilisateur", id);
        return user == null ? "" : user.getString(key);
    }

    private static JSONObject list(List<JSONObject> rows) throws JSONException {
        return new JSONObject().put("error", rows.isEmpty()).put("valeurs", new JSONArray(rows));
    }

    /** The password comes as its md5, as the user's mdp_utilisateur holds it. */
    private JSONObject login(String email, String password) throws JSONException {
        JSONObject user = user("email", email);
        if (user == null) {
            return refusal("No account with this email");
        }
        if (!user.getString("mdp_utilisateur").equals(password)) {
            return refusal("Wrong password");
        }
        return ok().put("user", user);
    }

    List<Integer> friendIds(int id) throws JSONException {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < friends.length(); i++) {
            JSONArray pair = friends.getJSONArray(i);
            if (pair.getInt(0) == id) {
                ids.add(pair.getInt(1));
            } else if (pair.getInt(1) == id) {
                ids.add(pair.getInt(0));
            }
        }
        return ids;
    }

    JSONObject permission(int id) throws JSONException {
        for (int i = 0; i < permissions.length(); i++) {
            if (permissions.getJSONObject(i).getInt("id_utilisateur") == id) {
                return permissions.getJSONObject(i);
            }
        }
        JSONObject permission = new JSONObject().put("id", permissions.length() + 1).put("id_utilisateur", id);
        for (String key : PERMISSIONS) {
            permission.put(key, "1");
        }
        permissions.put(permission);
        return permission;
    }

    /** Each friend as the member's fields and the friend's own permissions. */
    private JSONObject friendsWithPermission(JSONObject me) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int friend : me == null ? new ArrayList<Integer>() : friendIds(me.getInt("id_utilisateur"))) {
            rows.add(amis(friend));
        }
        return list(rows);
    }

    /**
     * Members whose name holds the text and who let the searcher find them (me_trouver "4" everyone,
     * "3" friends, else only themselves), with their permissions, then blogs by title or description,
     * then the wall posts whose text holds it that the searcher may see, each with its author's fields.
     */
    private JSONObject search(String text, String id) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        List<Integer> friends = friendIds(Integer.parseInt(id));
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            JSONObject permission = permission(user.getInt("id_utilisateur"));
            String find = permission.getString("me_trouver");
            boolean allowed = user.getString("id_utilisateur").equals(id) || find.equals("4")
                    || find.equals("3") && friends.contains(user.getInt("id_utilisateur"));
            String name = user.getString("prenom") + " " + user.getString("nom") + " " + user.getString("prenom");
            if (allowed && name.toLowerCase().contains(text)) {
                JSONObject row = new JSONObject(user.toString()).put("type1", "users").put("id", permission.get("id"));
                for (String key : PERMISSIONS) {
                    row.put(key, permission.getString(key));
                }
                rows.add(row);
            }
        }
        for (int i = 0; i < blogs.length(); i++) {
            JSONObject blog = blogs.getJSONObject(i);
            if ((blog.getString("titre") + " " + blog.getString("description")).toLowerCase().contains(text)) {
                rows.add(new JSONObject(blog.toString()).put("type1", "blog"));
            }
        }
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (onWall(post, id) && post.getString("text").toLowerCase().contains(text)) {
                JSONObject item = feedItem(post, id);
                rows.add(new JSONObject(user("id_utilisateur", post.getString("id_user")).toString()).put("type1", "publications")
                        .put("id_publications", post.getInt("id")).put("description_pub", post.getString("text"))
                        .put("nmbr_jaime", item.get("nb_likes")).put("nmbr_partage", item.get("nb_shares")).put("nmbr_commentaire", item.get("nb_comments"))
                        .put("permissions", post.getString("permission")).put("media", post.getJSONArray("media").join(";").replace("\"", ""))
                        .put("temps_creation", "" + post.getLong("date")).put("signaler", "0").put("shema", "").put("id_groupe_page", "0")
                        .put("humeur", post.optInt("humeur")).put("position", post.optString("position"))
                        .put("background", post.optString("background")).put("delai", "0"));
            }
        }
        return list(rows);
    }

    /** A member as the app's Amis parser reads him: his fields and his permissions. */
    private JSONObject amis(int member) throws JSONException {
        JSONObject row = new JSONObject(user("id_utilisateur", "" + member).toString());
        JSONObject permission = permission(member);
        row.put("id", permission.get("id"));
        for (String key : PERMISSIONS) {
            row.put(key, permission.getString(key));
        }
        return row;
    }

    private List<JSONObject> blogsOf(String user, boolean subscribed) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < blogs.length(); i++) {
            JSONObject blog = blogs.getJSONObject(i);
            boolean match = subscribed ? isSubscribed(user, blog.getInt("id_blog")) : blog.getString("id_user").equals(user);
            if (match) {
                rows.add(blog);
            }
        }
        return rows;
    }

    boolean isSubscribed(String user, int blog) throws JSONException {
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONArray pair = subscriptions.getJSONArray(i);
            if (pair.getString(0).equals(user) && pair.getInt(1) == blog) {
                return true;
            }
        }
        return false;
    }

    private JSONObject newUser(String email) throws JSONException {
        JSONObject user = new JSONObject(users.getJSONObject(0).toString());
        for (java.util.Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            user.put(keys.next(), "");
        }
        int id = nextId(users, "id_utilisateur");
        user.put("id_utilisateur", id).put("status", 1).put("email", email).put("avatar", "default.jpeg")
                .put("bienvenu", "1").put("activation_email", "attente").put("referent_accepte", "0")
                .put("date_inscription", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                .put("code_pays", String.format("VAL%05d", id));
        users.put(user);
        return user;
    }

    /** A new member from the registration screens; a sponsor's id makes a paying account. */
    private JSONObject register(Map<String, String> p) throws JSONException {
        if (user("email", p.get("email")) != null) {
            return refusal("This email is already used");
        }
        String sponsor = p.get("code_pays");
        if (sponsor != null && !sponsor.isEmpty() && user("code_pays", sponsor) == null) {
            return refusal("Unknown sponsor");
        }
        JSONObject user = newUser(p.get("email"));
        user.put("nom", p.get("nom")).put("prenom", p.get("prenom")).put("telephone", p.get("telephone"))
                .put("mdp_utilisateur", p.get("password")).put("sexe", Integer.parseInt(p.get("sexe")))
                .put("pays", p.get("pays")).put("date_naissance", p.get("dn")).put("type_compte", p.get("type_compte"))
                .put("typeC", sponsor == null ? "" : sponsor);
        return ok().put("user", user);
    }

    private JSONObject updateActivated(String id, String categories) throws JSONException {
        JSONObject user = user("id_utilisateur", id);
        if (user == null || categories == null || categories.split(",").length < 3) {
            return refusal("Choose at least three categories");
        }
        user.put("description", categories).put("bienvenu", "0");
        return ok();
    }

    /** The fields "update" takes, each with the member's key it sets. */
    private static final String[] FIELDS = {"nom", "nom", "prenom", "prenom", "email", "email", "tel", "telephone",
            "adress", "adresse", "fct", "fonction", "about", "apropos"};

    /** The profile fields the settings screen edits, "null" for those left as they are; response is the value set. */
    private JSONObject update(Map<String, String> p) throws JSONException {
        JSONObject user = user("id_utilisateur", p.get("id"));
        JSONObject owner = user("email", p.get("email"));
        if (user == null || owner != null && owner != user) {
            return refusal(user == null ? "Unknown member" : "This email is already used");
        }
        String response = null;
        for (int i = 0; i < FIELDS.length; i += 2) {
            if (p.get(FIELDS[i]) != null && !p.get(FIELDS[i]).equals("null")) {
                user.put(FIELDS[i + 1], response = p.get(FIELDS[i]));
            }
        }
        return response == null ? refusal("Nothing to update") : ok().put("response", response);
    }

    /** The member's eight settings, under both names the app reads them by, the birth date one as the app names it. */
    private JSONObject getPermission(String id) throws JSONException {
        JSONObject user = user("id_utilisateur", id);
        if (user == null) {
            return refusal("Unknown member");
        }
        JSONObject permission = new JSONObject(permission(user.getInt("id_utilisateur")).toString());
        permission.put("afficher_ma_date_naissance", permission.get("afficher_ma_date"));
        return ok().put("amis", permission).put("permission", permission);
    }

    /** param1..param8 in the order of PERMISSIONS, "null" for those left as they are: 4 public, 3 friends, 1 only me. */
    private JSONObject settings(Map<String, String> p) throws JSONException {
        JSONObject user = user("id_utilisateur", p.get("id"));
        if (user == null) {
            return refusal("Unknown member");
        }
        JSONObject permission = permission(user.getInt("id_utilisateur"));
        String response = null;
        for (int i = 0; i < PERMISSIONS.length; i++) {
            String value = p.get("param" + (i + 1));
            if (value != null && value.matches("[134]")) {
                permission.put(PERMISSIONS[i], response = value);
            } else if (value != null && !value.equals("null")) {
                return refusal("Unknown setting " + value);
            }
        }
        return response == null ? refusal("Nothing to update") : ok().put("response", response);
    }

    /** A password as the app sends it at login and the store keeps it. */
    private static String md5(String password) throws JSONException {
        try {
            return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(String.valueOf(password).getBytes())));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** With the member's PIN and password (its md5 is stored), param 1 sets the password, 2 the secret question and answer, 3 the PIN. */
    private JSONObject checkResponseAndPin(Map<String, String> p) throws JSONException {
        JSONObject user = user("id_utilisateur", p.get("id"));
        if (user == null || !user.getString("code_PIN").equals(p.get("pin"))
                || !user.getString("mdp_utilisateur").equals(md5(p.get("password")))) {
            return refusal("Wrong PIN or password");
        }
        switch (String.valueOf(p.get("param"))) {
            case "1":
                user.put("mdp_utilisateur", md5(p.get("newpassword")));
                return ok().put("response", user.getString("mdp_utilisateur"));
            case "2":
                user.put("question_secrete", p.get("question")).put("reponse_secrete", p.get("reponse"));
                return ok().put("response", p.get("reponse"));
            case "3":
                user.put("code_PIN", p.get("newpin"));
                return ok().put("response", p.get("newpin"));
            default:
                return refusal("Unknown change");
        }
    }

    /** The avatar ("updateprofil"), kept and served from the member's folder; result false is success. */
    private JSONObject picture(Map<String, String> p, byte[] image) throws JSONException {
        JSONObject user = user("id_utilisateur", p.get("id"));
        if (user == null || image == null || !"updateprofil".equals(p.get("key"))) {
            return new JSONObject().put("result", true);
        }
        String name = "avatar_" + System.currentTimeMillis() + ".jpeg";
        String folder = "/images/utilisateurs/" + user.getInt("id_utilisateur") + "/profil/";
        files.put(folder + name, image);
        files.put(folder + "130x130/" + name, image);
        files.put(folder + "miniatures/" + name, image);
        user.put("avatar", name);
        return new JSONObject().put("result", false).put("couverture", name);
    }

    /**
     * A post from the compose screens: text (fileUpload2.php, with its background), wall pictures or
     * a video (fileUpload.php), a blog's pictures (fileupload1.php), the files as image1..N. They are
     * served from the folder the feed reads, a video's name starting with "video_". result false is
     * success.
     */
    private JSONObject publish(Map<String, String> p, Map<String, byte[]> parts, int blog) throws JSONException {
        JSONObject user = user("id_utilisateur", p.get("id"));
        String text = p.getOrDefault("description", "");
        String permission = p.getOrDefault("permissions", "public");
        boolean notHers = blog != 0 && (blog(blog) == null || !blog(blog).getString("id_user").equals(p.get("id")));
        if (user == null || !"upload".equals(p.get("key")) || parts.isEmpty() && text.trim().isEmpty()
                || !permission.matches("public|amis|moi uniquement") || notHers) {
            return new JSONObject().put("result", true);
        }
        int id = nextId(posts, "id");
        String folder = blog != 0 ? "/images/blog/blog/" + blog + "/" : "/images/utilisateurs/" + p.get("id") + "/publications/";
        JSONArray media = new JSONArray();
        for (int i = 1; parts.containsKey("image" + i); i++) {
            String file = String.valueOf(p.get("image" + i));
            String extension = file.substring(file.lastIndexOf('.') + 1).toLowerCase();
            String name = (extension.matches("mp4|3gp|webm|mkv") ? "video_" : "pub_") + id + "_" + i + "." + extension;
            files.put(folder + name, parts.get("image" + i));
            media.put(name);
        }
        posts.put(new JSONObject().put("id", id).put("id_user", user.getInt("id_utilisateur")).put("type", p.getOrDefault("type", "mur"))
                .put("text", text).put("date", System.currentTimeMillis() / 1000).put("permission", permission).put("id_blog", blog)
                .put("id_shared", 0).put("media", media).put("humeur", amount(p.get("humeur")) > 0 ? amount(p.get("humeur")) : 0)
                .put("background", p.getOrDefault("background", "")).put("position", p.getOrDefault("position", "")));
        return new JSONObject().put("result", false).put("id", id);
    }

    /** A member signing up with Facebook's profile and a password; the key is MCrypt's of a placeholder. */
    private JSONObject facebookRegister(Map<String, String> p, byte[] image) throws Exception {
        String key = StubServer.decrypt(p.get("key"));
        if (!key.equals(image == null ? "<REGISTER_SECRET>" : "<UPLOAD_SECRET>")) {
            return refusal("Bad key");
        }
        JSONObject user = user("email", p.get("email"));
        if (user == null) {
            user = newUser(p.get("email"));
            user.put("type_compte", "gratuit");
        }
        user.put("nom", p.get("nom")).put("prenom", p.get("prenom")).put("date_naissance", p.get("birthday"))
                .put("activation_email", p.get("activation_email")).put("sexe", Integer.parseInt(p.get("sexe")))
                .put("mdp_utilisateur", p.get("pass"));
        if (image != null) {
            p.put("id", "" + user.getInt("id_utilisateur"));
            p.put("key", "updateprofil");
            picture(p, image);
        }
        return ok().put("user", user);
    }

    /** The refusal of the actions whose success the app reads as error true (getcommission, transfer, transferunderaccount). */
    private static JSONObject notDone(String message) throws JSONException {
        return new JSONObject().put("error", false).put("error_msg", message);
    }

    private static int amount(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** A row of accounts by its code: a member's balance, or an under-account (it has an owner). */
    private JSONObject row(String code) throws JSONException {
        for (int i = 0; code != null && i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("code").equalsIgnoreCase(code)) {
                return accounts.getJSONObject(i);
            }
        }
        return null;
    }

    /** A member's credit and commission, at 0 until the data file or an action gives some. */
    private JSONObject balance(String code) throws JSONException {
        JSONObject user = user("code_pays", code);
        if (user == null) {
            return null;
        }
        JSONObject row = row(code);
        if (row == null) {
            row = new JSONObject().put("code", user.getString("code_pays")).put("credit", 0).put("commission", 0);
            accounts.put(row);
        }
        return row;
    }

    /** What holds a tree node's gauche and droite: the member, or the under-account's row. */
    private JSONObject holder(String code) throws JSONException {
        JSONObject user = user("code_pays", code);
        JSONObject row = row(code);
        return user != null ? user : row != null && row.has("owner") ? row : null;
    }

    /** A node as gettree gives it: a member, or an under-account drawn as the tree screen draws one (avatar "default.jpg", nom "55"). */
    private JSONObject node(String code) throws JSONException {
        JSONObject holder = holder(code);
        if (!holder.has("owner")) {
            return holder;
        }
        JSONObject node = new JSONObject(user("code_pays", holder.getString("owner")).toString());
        return node.put("nom", "55").put("prenom", "").put("avatar", "default.jpg").put("code_pays", code)
                .put("gauche", holder.getString("gauche")).put("droite", holder.getString("droite"));
    }

    private List<String> children(String code) throws JSONException {
        List<String> codes = new ArrayList<>();
        for (String side : new String[]{"gauche", "droite"}) {
            if (!holder(code).getString(side).isEmpty()) {
                codes.add(holder(code).getString(side));
            }
        }
        return codes;
    }

    private boolean inTree(String root, String code) throws JSONException {
        if (root.equalsIgnoreCase(code)) {
            return true;
        }
        for (String child : children(root)) {
            if (inTree(child, code)) {
                return true;
            }
        }
        return false;
    }

    /** Puts child on the free side (gauche or droite) of a node of root's tree. */
    private boolean place(String root, String parent, String side, String child) throws JSONException {
        JSONObject holder = holder(parent);
        if (holder == null || !("gauche".equals(side) || "droite".equals(side)) || !inTree(root, parent)
                || !holder.getString(side).isEmpty()) {
            return false;
        }
        holder.put(side, child);
        return true;
    }

    /** The node (as "parent") and the two levels below it. */
    private JSONObject tree(String code) throws JSONException {
        if (holder(code) == null) {
            return refusal("Unknown member");
        }
        List<JSONObject> below = new ArrayList<>();
        for (String child : children(code)) {
            below.add(node(child));
            for (String grandchild : children(child)) {
                below.add(node(grandchild));
            }
        }
        return ok().put("parent", node(code)).put("valeurs", new JSONArray(below));
    }

    private JSONObject sendCredit(String from, String to, int credit) throws JSONException {
        JSONObject sender = balance(from);
        JSONObject receiver = balance(to);
        if (sender == null || receiver == null || sender == receiver) {
            return refusal("Unknown receiver");
        }
        if (credit <= 0 || credit > sender.getInt("credit")) {
            return refusal("Not enough credit");
        }
        sender.put("credit", sender.getInt("credit") - credit);
        receiver.put("credit", receiver.getInt("credit") + credit);
        return ok().put("credit", sender.getInt("credit"));
    }

    /** A member's commission; an under-account's is its credit, all of which it can hand over. */
    private JSONObject commission(String code) throws JSONException {
        JSONObject row = row(code);
        if (row != null && row.has("owner")) {
            return new JSONObject().put("error", true).put("commission", row.getInt("credit"));
        }
        JSONObject balance = balance(code);
        return balance == null ? notDone("Unknown member") : new JSONObject().put("error", true).put("commission", balance.getInt("commission"));
    }

    /** Commission moved into the member's credit. */
    private JSONObject transferCommission(String code, int credit) throws JSONException {
        JSONObject balance = balance(code);
        if (balance == null || credit <= 0 || credit > balance.getInt("commission")) {
            return notDone("Not enough commission");
        }
        balance.put("commission", balance.getInt("commission") - credit).put("credit", balance.getInt("credit") + credit);
        return new JSONObject().put("error", true).put("commission", balance.getInt("commission"));
    }

    private List<JSONObject> underAccounts(String owner) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; owner != null && i < accounts.length(); i++) {
            JSONObject row = accounts.getJSONObject(i);
            if (row.optString("owner").equalsIgnoreCase(owner)) {
                rows.add(new JSONObject().put("compte", owner).put("sscompte", row.getString("code")).put("credit", row.getInt("credit")));
            }
        }
        return rows;
    }

    /** A new under-account, for 10 of credit, on a free side of a node of the member's tree. */
    private JSONObject createUnderAccount(String code, String password, String parent, String side) throws JSONException {
        JSONObject user = user("code_pays", code);
        if (user == null || !user.getString("mdp_utilisateur").equals(password)) {
            return refusal("Wrong password");
        }
        JSONObject balance = balance(code);
        if (balance.getInt("credit") < 10) {
            return refusal("Not enough credit");
        }
        String under = user.getString("code_pays") + "-" + (underAccounts(code).size() + 1);
        if (!place(code, parent, side, under)) {
            return refusal("This place is taken");
        }
        accounts.put(new JSONObject().put("code", under).put("owner", user.getString("code_pays")).put("credit", 0)
                .put("gauche", "").put("droite", ""));
        balance.put("credit", balance.getInt("credit") - 10);
        return ok();
    }

    /** Credit of one of the member's under-accounts moved into the member's own. */
    private JSONObject transferUnderAccount(String code, String owner, int credit) throws JSONException {
        JSONObject row = row(code);
        if (row == null || !row.optString("owner").equalsIgnoreCase(owner)) {
            return notDone("Not your under-account");
        }
        if (credit <= 0 || credit > row.getInt("credit")) {
            return notDone("Not enough credit");
        }
        row.put("credit", row.getInt("credit") - credit);
        balance(owner).put("credit", balance(owner).getInt("credit") + credit);
        return new JSONObject().put("error", true).put("credit", row.getInt("credit"));
    }

    /** The members who gave this code as their sponsor (typeC): etat is their referent_accepte ("0" waiting). */
    private JSONObject sponsorships(String code) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; code != null && !code.isEmpty() && i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("typeC").equalsIgnoreCase(code)) {
                long date = java.time.LocalDate.parse(user.getString("date_inscription")).atStartOfDay(java.time.ZoneOffset.UTC).toEpochSecond();
                rows.add(new JSONObject().put("id_utilisateur", user.get("id_utilisateur")).put("nom", user.get("nom"))
                        .put("prenom", user.get("prenom")).put("avatar", user.get("avatar")).put("code_pays_to", code)
                        .put("code_pays_from", user.get("code_pays")).put("date", date).put("id", user.get("id_utilisateur"))
                        .put("etat", user.get("referent_accepte")).put("lu", "0"));
            }
        }
        return new JSONObject().put("error", rows.isEmpty()).put("status", new JSONArray(rows));
    }

    /** The member waiting for a sponsor, as a request row names it. */
    private JSONObject waiting(String id, String sponsor, String code) throws JSONException {
        JSONObject user = user("id_utilisateur", id);
        boolean match = user != null && user.getString("typeC").equalsIgnoreCase(sponsor)
                && user.getString("code_pays").equalsIgnoreCase(code) && "0".equals(user.getString("referent_accepte"));
        return match ? user : null;
    }

    /** A refused request: the member no longer waits for this sponsor. */
    private JSONObject deleteSponsorship(String id, String sponsor, String code) throws JSONException {
        JSONObject user = waiting(id, sponsor, code);
        if (user == null) {
            return refusal("No such request");
        }
        user.put("typeC", "");
        return ok();
    }

    /**
     * An accepted request: the member is placed on a free side of a node of the sponsor's tree, for
     * 10 of the sponsor's credit, and is let in. The request comes encrypted as
     * "<sponsor>_<id>_<member's code>_alice_" and the same three again.
     */
    private JSONObject placeSponsored(String payload, String parent, String side) throws JSONException {
        String[] part;
        try {
            part = StubServer.decrypt(payload).split("_");
        } catch (Exception e) {
            return refusal("Bad request");
        }
        if (part.length != 7 || !"alice".equals(part[3]) || !(part[0] + part[1] + part[2]).equals(part[4] + part[5] + part[6])) {
            return refusal("Bad request");
        }
        JSONObject user = waiting(part[1], part[0], part[2]);
        JSONObject balance = balance(part[0]);
        if (user == null || balance == null) {
            return refusal("No such request");
        }
        if (balance.getInt("credit") < 10) {
            return refusal("Not enough credit");
        }
        if (!place(part[0], parent, side, user.getString("code_pays"))) {
            return refusal("This place is taken");
        }
        balance.put("credit", balance.getInt("credit") - 10);
        user.put("referent_accepte", "1");
        return ok();
    }

    /** The web pages the app shows in a WebView; null refuses them. */
    synchronized String page(String page, Map<String, String> p) throws Exception {
        switch (page) {
            case "banque_mobile.php":
                return bankPage(p);
            case "mon_arbre_mobile.php":
                return treePage(p);
            default:
                return null;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The bank: "me" is the member's code, "token" "<code> TOKEN_SALT <code>" and "data" ends with the member's id, all encrypted. */
    private String bankPage(Map<String, String> p) throws Exception {
        String code = StubServer.decrypt(p.get("me"));
        JSONObject user = user("code_pays", code);
        String[] data = StubServer.decrypt(p.get("data")).split(" ");
        if (user == null || !StubServer.decrypt(p.get("token")).equals(code + " TOKEN_SALT " + code)
                || !data[data.length - 1].equals(user.getString("id_utilisateur"))) {
            return null;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>" + escape(user.getString("prenom") + " " + user.getString("nom"))
                + "</h1><p>Credit: " + balance(code).getInt("credit") + " $</p><p>Commission: "
                + balance(code).getInt("commission") + " $</p><table>");
        for (JSONObject row : underAccounts(code)) {
            html.append("<tr><td>").append(row.getString("sscompte")).append("</td><td>").append(row.getInt("credit")).append(" $</td></tr>");
        }
        return html.append("</table></body></html>").toString();
    }

    /** The whole tree under the member: "me" is "<code> TOKEN_SALT_PLACEHOLDER <code>" encrypted, "id" the member's id. */
    private String treePage(Map<String, String> p) throws Exception {
        String[] me = StubServer.decrypt(p.get("me")).split(" ");
        JSONObject user = me.length == 3 && me[1].equals("TOKEN_SALT_PLACEHOLDER") && me[0].equals(me[2]) ? user("code_pays", me[0]) : null;
        if (user == null || !user.getString("id_utilisateur").equals(p.get("id"))) {
            return null;
        }
        return "<html><body><h1>" + escape(p.get("prenom") + " " + p.get("nom")) + "</h1><ul>" + branch("top", me[0]) + "</ul></body></html>";
    }

    private String branch(String side, String code) throws JSONException {
        JSONObject holder = holder(code);
        String name = holder.has("owner") ? "Under-account " + code : holder.getString("prenom") + " " + holder.getString("nom") + " (" + code + ")";
        StringBuilder html = new StringBuilder("<li class=\"" + side + "\">" + escape(name) + "<ul>");
        for (String child : new String[]{"gauche", "droite"}) {
            if (!holder.getString(child).isEmpty()) {
                html.append(branch(child, holder.getString(child)));
            }
        }
        return html.append("</ul></li>").toString();
    }

    JSONObject post(int id) throws JSONException {
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getInt("id") == id) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject blog(int id) throws JSONException {
        for (int i = 0; i < blogs.length(); i++) {
            if (blogs.getJSONObject(i).getInt("id_blog") == id) {
                return blogs.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * Posts of the member's own and subscribed blogs, his wall posts and his friends' but their
     * "moi uniquement" ones; shares whose post is gone are left out.
     */
    private boolean onTimeline(JSONObject post, String viewer) throws JSONException {
        int blog = post.optInt("id_blog");
        if (blog != 0) {
            return blog(blog).getString("id_user").equals(viewer) || isSubscribed(viewer, blog);
        }
        if (post.optInt("id_shared") != 0 && post(post.getInt("id_shared")) == null) {
            return false;
        }
        return post.getString("id_user").equals(viewer) || !post.getString("permission").equals("moi uniquement")
                && friendIds(Integer.parseInt(viewer)).contains(post.getInt("id_user"));
    }

    /** The member's home feed, newest first, ten items from off. */
    private JSONObject timeline(String viewer, int off) throws JSONException {
        List<JSONObject> shown = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            if (onTimeline(posts.getJSONObject(i), viewer)) {
                shown.add(posts.getJSONObject(i));
            }
        }
        return postsPage(shown, viewer, off);
    }

    /**
     * A post as the app's feed parsers read it, its type1 from its blog, media and background. A
     * share shows the shared post, one type1 further, under the sharer, with the share's own likes.
     */
    private JSONObject feedItem(JSONObject post, String viewer) throws JSONException {
        JSONObject shown = post.optInt("id_shared") == 0 ? post : post(post.getInt("id_shared"));
        JSONArray media = shown.getJSONArray("media");
        int blog = shown.optInt("id_blog");
        int type = blog != 0 ? ("article".equals(shown.getString("type")) ? 8 : media.length() == 0 ? 12 : media.length() == 1 ? 6 : 14)
                : !shown.optString("background").isEmpty() ? 0 : media.length() == 0 ? 2 : media.length() == 1 ? 4 : 10;
        JSONArray likers = new JSONArray();
        boolean liked = false;
        int shares = 0;
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONArray(i).getInt(1) == post.getInt("id")) {
                likers.put(likes.getJSONArray(i).getString(0));
                liked |= likes.getJSONArray(i).getString(0).equals(viewer);
            }
        }
        for (int i = 0; i < posts.length(); i++) {
            shares += posts.getJSONObject(i).optInt("id_shared") == shown.getInt("id") ? 1 : 0;
        }
        JSONObject item = new JSONObject().put("type1", shown == post ? type : type + 1).put("id_publications", shown.getInt("id"))
                .put("id_publicataire_bloggeur", shown.getInt("id_user")).put("id_user_id_blog", blog)
                .put("description", shown.getString("text")).put("temps", "" + post.getLong("date"))
                .put("humeur", shown.optInt("humeur")).put("position", shown.optString("position"))
                .put("background", shown.optString("background")).put("media", media.length() > 1 ? media : media.optString(0, ""))
                .put("delai", "0").put("nb_likes", likers.length()).put("nb_shares", shares).put("nb_comments", commentsOn(post.getInt("id")))
                .put("liked", liked)
                .put("users_like", new JSONObject().put("error", likers.length() == 0).put("value", likers));
        if (shown != post) {
            JSONObject author = blog != 0 ? blog(blog) : user("id_utilisateur", shown.getString("id_user"));
            item.put("id_partageataire", post.getInt("id_user")).put("id_partage", post.getInt("id"))
                    .put("id_publicataire_p", blog != 0 ? blog : shown.getInt("id_user"))
                    .put("nom_titre", author.optString("titre", author.optString("nom"))).put("prenom", author.optString("prenom"));
        }
        return item;
    }

    /** The app sends the same request to like and to take the like back; the video player reads success and the new count. */
    private JSONObject like(String member, String post) throws JSONException {
        if (user("id_utilisateur", member) == null || post(Integer.parseInt(post)) == null) {
            return refusal("Unknown publication");
        }
        boolean liked = true;
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONArray(i).getString(0).equals(member) && likes.getJSONArray(i).getString(1).equals(post)) {
                likes.remove(i);
                liked = false;
                break;
            }
        }
        if (liked) {
            likes.put(new JSONArray().put(Integer.parseInt(member)).put(Integer.parseInt(post)));
            notifyMember(member, post(Integer.parseInt(post)).get("id_user"), "jaime_pub_mur", post);
        }
        int count = 0;
        for (int i = 0; i < likes.length(); i++) {
            count += likes.getJSONArray(i).getString(1).equals(post) ? 1 : 0;
        }
        return ok().put("liked", liked).put("success", 1).put("nmbr_jaime", "" + count);
    }

    /** The member's own post (for a shared row, his share) goes, with the shares of it and the likes. */
    private JSONObject deletePublication(String member, String id) throws JSONException {
        JSONObject post = post(Integer.parseInt(id));
        if (post == null || !post.getString("id_user").equals(member)) {
            return refusal("Not your publication");
        }
        for (int i = posts.length() - 1; i >= 0; i--) {
            if (posts.getJSONObject(i) == post || posts.getJSONObject(i).optInt("id_shared") == post.getInt("id")) {
                posts.remove(i);
            }
        }
        for (int i = likes.length() - 1; i >= 0; i--) {
            if (post(likes.getJSONArray(i).getInt(1)) == null) {
                likes.remove(i);
            }
        }
        return ok();
    }

    /** The member's chat code, as the app's Utils.getMD5 makes it: md5 of id, email, birth date and PIN. */
    public static String code(JSONObject user) throws JSONException {
        return ControlString.md5(user.getInt("id_utilisateur") + user.getString("email") + user.getString("date_naissance")
                + user.getString("code_PIN"));
    }

    synchronized JSONObject userByCode(String code) throws JSONException {
        for (int i = 0; i < users.length(); i++) {
            if (code(users.getJSONObject(i)).equals(code)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    public synchronized JSONObject blog(String id) throws JSONException {
        for (int i = 0; i < blogs.length(); i++) {
            if (blogs.getJSONObject(i).getString("id_blog").equals(id)) {
                return blogs.getJSONObject(i);
            }
        }
        return null;
    }

    /** A chat message between two members (by code), kept for getMessage. */
    synchronized void addMessage(String from, String to, String text, int type, String media) throws JSONException {
        messages.put(new JSONObject().put("id_de", "" + userByCode(from).getInt("id_utilisateur"))
                .put("id_a_partir_de", "" + userByCode(to).getInt("id_utilisateur")).put("msg", text).put("type", type).put("media", media)
                .put("date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new Date())));
    }

    /** getMessage: the messages between the two members, oldest first, their text as a UTF-8 byte string. */
    public synchronized JSONObject conversation(String from, String to) throws JSONException {
        JSONObject me = userByCode(from);
        JSONObject friend = userByCode(to);
        JSONArray data = new JSONArray();
        for (int i = 0; me != null && friend != null && i < messages.length(); i++) {
            JSONObject row = messages.getJSONObject(i);
            String pair = row.getString("id_de") + "," + row.getString("id_a_partir_de");
            if (pair.equals(me.getInt("id_utilisateur") + "," + friend.getInt("id_utilisateur"))
                    || pair.equals(friend.getInt("id_utilisateur") + "," + me.getInt("id_utilisateur"))) {
                data.put(new JSONObject(row.toString()).put("msg", ChatServer.utf8(row.getString("msg"))));
            }
        }
        return new JSONObject().put("success", me != null && friend != null).put("data", data);
    }


    private boolean invited(int a, int b) throws JSONException {
        for (int i = 0; i < invitations.length(); i++) {
            JSONObject row = invitations.getJSONObject(i);
            if (row.getInt("from") == a && row.getInt("to") == b || row.getInt("from") == b && row.getInt("to") == a) {
                return true;
            }
        }
        return false;
    }

    /** Members who let everyone find them (me_trouver "4"), not the viewer, his friends nor those with an invitation between them. */
    private JSONObject suggestions(String id) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        int me = Integer.parseInt(id);
        for (int i = 0; i < users.length(); i++) {
            int other = users.getJSONObject(i).getInt("id_utilisateur");
            JSONObject permission = permission(other);
            if (other != me && !friendIds(me).contains(other) && !invited(me, other) && permission.getString("me_trouver").equals("4")) {
                JSONObject row = new JSONObject(users.getJSONObject(i).toString()).put("id", permission.get("id"));
                for (String key : PERMISSIONS) {
                    row.put(key, permission.getString(key));
                }
                rows.add(row);
            }
        }
        return new JSONObject().put("error", rows.isEmpty()).put("sug", new JSONArray(rows));
    }

    /** A friend request; the app reads success 0 as sent. */
    private JSONObject invite(String from, String to) throws JSONException {
        if (user("id_utilisateur", from) == null || user("id_utilisateur", to) == null || from.equals(to)
                || friendIds(Integer.parseInt(from)).contains(Integer.parseInt(to)) || invited(Integer.parseInt(from), Integer.parseInt(to))) {
            return new JSONObject().put("success", 1).put("error_msg", "No invitation to send");
        }
        invitations.put(new JSONObject().put("from", Integer.parseInt(from)).put("to", Integer.parseInt(to))
                .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return new JSONObject().put("success", 0);
    }

    /** Blogs the member neither owns nor subscribes to. */
    private JSONObject blogSuggestions(String id) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < blogs.length(); i++) {
            JSONObject blog = blogs.getJSONObject(i);
            if (!blog.getString("id_user").equals(id) && !isSubscribed(id, blog.getInt("id_blog"))) {
                rows.add(blog);
            }
        }
        return new JSONObject().put("error", rows.isEmpty()).put("values", new JSONArray(rows));
    }

    /** The app reads valeurs "0" as refused; else it is the blog's number of subscribers. */
    private JSONObject subscribe(String member, String id) throws JSONException {
        JSONObject blog = blog(Integer.parseInt(id));
        if (user("id_utilisateur", member) == null || blog == null || blog.getString("id_user").equals(member) || isSubscribed(member, blog.getInt("id_blog"))) {
            return new JSONObject().put("valeurs", "0");
        }
        subscriptions.put(new JSONArray().put(Integer.parseInt(member)).put(blog.getInt("id_blog")));
        answered(member, "invitation_blog", "" + blog.getInt("id_blog"));
        int count = 0;
        for (int i = 0; i < subscriptions.length(); i++) {
            count += subscriptions.getJSONArray(i).getInt(1) == blog.getInt("id_blog") ? 1 : 0;
        }
        return new JSONObject().put("valeurs", "" + count);
    }

    /** Comments, not replies, on a post. */
    private int commentsOn(int post) throws JSONException {
        int n = 0;
        for (int i = 0; i < comments.length(); i++) {
            n += comments.getJSONObject(i).getInt("id_post") == post && comments.getJSONObject(i).getInt("id_comment") == 0 ? 1 : 0;
        }
        return n;
    }

    /** The comments of a post (or a share), newest first, each with its replies and its likes. */
    private JSONObject comments(String post) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = comments.length() - 1; i >= 0; i--) {
            JSONObject c = comments.getJSONObject(i);
            if (c.optInt("id_comment") != 0 || !post.equals(c.optString("id_post"))) {
                continue;
            }
            JSONArray replies = new JSONArray();
            for (int j = 0; j < comments.length(); j++) {
                JSONObject r = comments.getJSONObject(j);
                if (r.optInt("id_comment") == c.getInt("id")) {
                    JSONObject author = user("id_utilisateur", r.getString("id_user"));
                    replies.put(new JSONObject().put("id_reponse", "" + r.getInt("id")).put("reponse", r.getString("text"))
                            .put("nom_repondeur", author.getString("nom") + " " + author.getString("prenom"))
                            .put("id_repondeur", r.getString("id_user")).put("id_commentaire", "" + c.getInt("id"))
                            .put("date_reponse", "" + r.getLong("date")).put("avatar", author.getString("avatar"))
                            .put("liked", "0").put("countunderlike", "" + commentLikers(r.getInt("id"))));
                }
            }
            JSONObject author = user("id_utilisateur", c.getString("id_user"));
            // The app asks without saying who reads: liked is never known here.
            rows.add(new JSONObject().put("id", c.getInt("id")).put("id_utilisateur", c.getString("id_user"))
                    .put("nom_from", author.getString("nom") + " " + author.getString("prenom")).put("commentaire", c.getString("text"))
                    .put("id_publication", post).put("temps_commentaire", "" + c.getLong("date"))
                    .put("avatar", author.getString("avatar")).put("countcomment", "" + replies.length())
                    .put("countlike", "" + commentLikers(c.getInt("id"))).put("liked", "0").put("listundercomment", replies));
        }
        return list(rows);
    }

    private int commentLikers(int comment) throws JSONException {
        int n = 0;
        for (int i = 0; i < commentLikes.length(); i++) {
            n += commentLikes.getJSONArray(i).getInt(1) == comment ? 1 : 0;
        }
        return n;
    }

    /** A comment on a post, or (parent not 0) a reply to a comment. */
    private JSONObject comment(String member, String post, int parent, String text) throws JSONException {
        JSONObject on = parent == 0 ? post(Integer.parseInt(post)) : null;
        for (int i = 0; parent != 0 && i < comments.length(); i++) {
            on = comments.getJSONObject(i).getInt("id") == parent ? comments.getJSONObject(i) : on;
        }
        if (user("id_utilisateur", member) == null || on == null || text == null || text.trim().isEmpty()) {
            return refusal("Unknown publication");
        }
        int id = nextId(comments, "id");
        comments.put(new JSONObject().put("id", id).put("id_post", parent == 0 ? on.getInt("id") : on.getInt("id_post"))
                .put("id_comment", parent).put("id_user", Integer.parseInt(member)).put("text", text)
                .put("date", System.currentTimeMillis() / 1000));
        notifyMember(member, on.get("id_user"), parent == 0 ? "commentaire_pub_mur" : "re_commentaire", on.optInt("id_post", on.getInt("id")));
        return ok().put("id", id);
    }

    /** A reply, by its id: {"success": 1} once it is gone, else 0. */
    private JSONObject deleteReply(String id) throws JSONException {
        for (int i = 0; i < comments.length(); i++) {
            if (comments.getJSONObject(i).optInt("id_comment") != 0 && String.valueOf(comments.getJSONObject(i).getInt("id")).equals(id)) {
                comments.remove(i);
                return new JSONObject().put("success", 1);
            }
        }
        return new JSONObject().put("success", 0);
    }

    /** The same request likes a comment and takes the like back. */
    private JSONObject likeComment(String member, String comment) throws JSONException {
        if (user("id_utilisateur", member) == null) {
            return refusal("Unknown member");
        }
        for (int i = 0; i < commentLikes.length(); i++) {
            if (commentLikes.getJSONArray(i).getString(0).equals(member) && commentLikes.getJSONArray(i).getString(1).equals(comment)) {
                commentLikes.remove(i);
                return ok().put("liked", false);
            }
        }
        commentLikes.put(new JSONArray().put(Integer.parseInt(member)).put(Integer.parseInt(comment)));
        return ok().put("liked", true);
    }

    /** A comment goes with its replies and their likes (the app sends no member with it). */
    private JSONObject deleteComment(String id) throws JSONException {
        boolean found = false;
        for (int i = comments.length() - 1; i >= 0; i--) {
            JSONObject c = comments.getJSONObject(i);
            if (c.getString("id").equals(id) || c.optString("id_comment").equals(id)) {
                found = true;
                comments.remove(i);
            }
        }
        for (int i = commentLikes.length() - 1; i >= 0; i--) {
            if (commentLikes.getJSONArray(i).getString(1).equals(id)) {
                commentLikes.remove(i);
            }
        }
        return found ? ok() : refusal("Unknown comment");
    }

    /** The members who like a post. */
    private JSONObject likers(String post) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; post != null && i < likes.length(); i++) {
            if (likes.getJSONArray(i).getString(1).equals(post)) {
                rows.add(amis(likes.getJSONArray(i).getInt(0)));
            }
        }
        return list(rows);
    }

    /** A share of a post on the member's wall; success 1 and the share's row as its valeurs. */
    private JSONObject share(String member, String id) throws JSONException {
        JSONObject post = id == null ? null : post(Integer.parseInt(id));
        if (user("id_utilisateur", member) == null || post == null) {
            return new JSONObject().put("success", 0);
        }
        int shared = post.optInt("id_shared") == 0 ? post.getInt("id") : post.getInt("id_shared");
        int next = nextId(posts, "id");
        JSONObject share = new JSONObject().put("id", next).put("id_user", Integer.parseInt(member)).put("type", "mur").put("text", "")
                .put("date", System.currentTimeMillis() / 1000).put("permission", "public").put("id_blog", 0)
                .put("id_shared", shared).put("media", new JSONArray()).put("humeur", 0).put("background", "").put("position", "");
        posts.put(share);
        notifyMember(member, post(shared).get("id_user"), "partage_pub_mur", shared);
        return new JSONObject().put("success", 1).put("valeurs", feedItem(share, member));
    }

    /** A blog's posts, newest first, ten from off. */
    private JSONObject blogPosts(String blog, String viewer, int off) throws JSONException {
        List<JSONObject> shown = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            if (("" + posts.getJSONObject(i).optInt("id_blog")).equals(blog) && posts.getJSONObject(i).optInt("id_shared") == 0) {
                shown.add(posts.getJSONObject(i));
            }
        }
        return postsPage(shown, viewer, off);
    }

    /** The blog posts the member likes, newest first, ten from off, as the viewer sees them. */
    private JSONObject likedBlogPosts(String member, String viewer, int off) throws JSONException {
        List<JSONObject> shown = new ArrayList<>();
        for (int i = 0; i < likes.length(); i++) {
            JSONObject post = post(likes.getJSONArray(i).getInt(1));
            if (likes.getJSONArray(i).getString(0).equals(member) && post != null && post.optInt("id_blog") != 0) {
                shown.add(post);
            }
        }
        return postsPage(shown, viewer, off);
    }

    /** Ten posts from off, newest first (the later post first within a second), as the feed parsers read them; success 0 when none. */
    private JSONObject postsPage(List<JSONObject> shown, String viewer, int off) throws JSONException {
        shown.sort((a, b) -> a.optLong("date") != b.optLong("date") ? Long.compare(b.optLong("date"), a.optLong("date")) : Long.compare(b.optLong("id"), a.optLong("id")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject post : shown.subList(Math.min(off, shown.size()), Math.min(off + 10, shown.size()))) {
            rows.add(feedItem(post, viewer));
        }
        return new JSONObject().put("success", rows.isEmpty() ? 0 : 1).put("valeurs", new JSONArray(rows));
    }

    private int subscribers(String blog) throws JSONException {
        int count = 0;
        for (int i = 0; i < subscriptions.length(); i++) {
            count += subscriptions.getJSONArray(i).getString(1).equals(blog) ? 1 : 0;
        }
        return count;
    }

    /** The app reads valeurs "1" as unsubscribed. */
    private JSONObject unsubscribe(String member, String blog) throws JSONException {
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONArray pair = subscriptions.getJSONArray(i);
            if (pair.getString(0).equals(member) && pair.getString(1).equals(blog)) {
                subscriptions.remove(i);
                return new JSONObject().put("valeurs", "1");
            }
        }
        return new JSONObject().put("valeurs", "0");
    }

    /** Whether the member owns the blog or administers it. */
    private boolean administers(String member, String blog) throws JSONException {
        for (int i = 0; i < blogAdmins.length(); i++) {
            if (blogAdmins.getJSONArray(i).getString(0).equals(member) && blogAdmins.getJSONArray(i).getString(1).equals(blog)) {
                return true;
            }
        }
        return blog(blog) != null && blog(blog).getString("id_user").equals(member);
    }

    /**
     * Invitations to a blog (type invitation_blog to subscribe, admin_to_blog to administer) from one
     * of its owners or admins, to each member id in id_to; as the chat server relays them too.
     */
    synchronized JSONObject inviteToBlog(String from, String to, String blog, String type) throws JSONException {
        if (to == null || !administers(from, blog)) {
            return refusal("Not your blog");
        }
        for (String id : to.split("[^0-9]+")) {
            if (user("id_utilisateur", id) != null) {
                blogInvitations.put(new JSONObject().put("id", blogInvitations.length() + 1).put("id_from", from)
                        .put("nom_from", value(from, "nom") + " " + value(from, "prenom")).put("id_to", id)
                        .put("id_publication", blog).put("type", type).put("categorie", "blog").put("lu", "0")
                        .put("date_notification", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            }
        }
        return ok();
    }

    /** The invitations to subscribe to the blog that the member sent. */
    private JSONObject blogInvitationsFrom(String from, String blog) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < blogInvitations.length(); i++) {
            JSONObject row = blogInvitations.getJSONObject(i);
            if (row.getString("id_from").equals(from) && row.getString("id_publication").equals(blog) && row.getString("type").equals("invitation_blog")) {
                rows.add(row);
            }
        }
        return list(rows);
    }

    /** The blog's admins, each as the blog's row under his id. */
    private JSONObject admins(String blog) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; blog(blog) != null && i < blogAdmins.length(); i++) {
            if (blogAdmins.getJSONArray(i).getString(1).equals(blog)) {
                rows.add(new JSONObject(blog(blog).toString()).put("id_user", blogAdmins.getJSONArray(i).getInt(0)));
            }
        }
        return list(rows);
    }

    /** An invitation to administer the blog, accepted: its member becomes an admin. */
    private JSONObject acceptAdmin(String member, String blog) throws JSONException {
        for (int i = 0; i < blogInvitations.length(); i++) {
            JSONObject row = blogInvitations.getJSONObject(i);
            if (row.getString("id_to").equals(member) && row.getString("id_publication").equals(blog) && row.getString("type").equals("admin_to_blog")) {
                blogInvitations.remove(i);
                if (!administers(member, blog)) {
                    blogAdmins.put(new JSONArray().put(Integer.parseInt(member)).put(Integer.parseInt(blog)));
                }
                answered(member, "admin_to_blog", blog);
                return ok();
            }
        }
        return refusal("No invitation to administer this blog");
    }

    // ------------------------------------------------------------------ notifications

    /** A notification row for the member to, of what the member from did to a publication (or about a blog); none to oneself. */
    synchronized void notifyMember(Object from, Object to, String type, Object publication) throws JSONException {
        if (String.valueOf(from).equals(String.valueOf(to))) {
            return;
        }
        int id = nextId(notifications, "id");
        notifications.put(new JSONObject().put("id", id).put("from", Integer.parseInt("" + from)).put("to", Integer.parseInt("" + to))
                .put("type", type).put("id_publication", Integer.parseInt("" + publication)).put("lu", "0").put("date", System.currentTimeMillis() / 1000));
    }

    /** The member's requests of this type about the blog are answered: no longer listed (their ids stay taken). */
    private void answered(String member, String type, String blog) throws JSONException {
        for (int i = 0; i < notifications.length(); i++) {
            JSONObject n = notifications.getJSONObject(i);
            if (n.getString("to").equals(member) && n.getString("type").equals(type) && n.getString("id_publication").equals(blog)) {
                n.put("answered", true);
            }
        }
    }

    /**
     * The member's notifications but the answered requests, newest first: those above the id after,
     * else ten from off, each with the publication it is about as the notification centre copies it.
     */
    private JSONObject notifications(String member, String after, int off) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = notifications.length() - 1; i >= 0; i--) {
            JSONObject n = notifications.getJSONObject(i);
            if (n.getString("to").equals(member) && n.getInt("id") > Integer.parseInt(after) && !n.optBoolean("answered")) {
                rows.add(notificationRow(n));
            }
        }
        rows = after.equals("0") ? rows.subList(Math.min(off, rows.size()), Math.min(off + 10, rows.size())) : rows;
        return new JSONObject().put("error", rows.isEmpty()).put("status", new JSONArray(rows));
    }

    private JSONObject notificationRow(JSONObject n) throws JSONException {
        JSONObject from = user("id_utilisateur", n.getString("from"));
        JSONObject to = user("id_utilisateur", n.getString("to"));
        boolean blog = n.getString("type").equals("invitation_blog") || n.getString("type").equals("admin_to_blog");
        JSONObject row = new JSONObject().put("id", n.getString("id")).put("id_from", n.getString("from"))
                .put("nom_from", from.getString("nom") + " " + from.getString("prenom")).put("id_to", n.getString("to"))
                .put("id_publication", n.getString("id_publication")).put("type", n.getString("type"))
                .put("categorie", blog ? "blog" : "publication")
                .put("lu", n.getString("lu")).put("date_notification", n.getString("date")).put("avatar", from.getString("avatar"))
                .put("avatarfrom", from.getString("avatar")).put("nomto", to.getString("nom") + " " + to.getString("prenom"));
        JSONObject post = blog ? null : post(n.getInt("id_publication"));
        if (post != null) {
            JSONObject item = feedItem(post, n.getString("to"));
            JSONArray media = (post.optInt("id_shared") == 0 ? post : post(post.getInt("id_shared"))).getJSONArray("media");
            row.put("id_publications", post.getString("id")).put("descrpub", item.getString("description"))
                    .put("typepub", post.getString("type")).put("id_publicataire", post.getString("id_user"))
                    .put("nmbr_jaime", item.getString("nb_likes")).put("nmbr_partage", item.getString("nb_shares"))
                    .put("nmbr_commentaire", item.getString("nb_comments")).put("permissions", post.getString("permission"))
                    .put("media", media.join(";").replace("\"", "")).put("temps_creation", post.getString("date"))
                    .put("humeur", item.getString("humeur")).put("background", item.getString("background"))
                    .put("position", item.getString("position")).put("delai", "0");
        }
        return row;
    }

    /** The member has seen his notifications. */
    private JSONObject notificationsRead(String member) throws JSONException {
        for (int i = 0; i < notifications.length(); i++) {
            if (notifications.getJSONObject(i).getString("to").equals(member)) {
                notifications.getJSONObject(i).put("lu", "1");
            }
        }
        return ok();
    }

    // ------------------------------------------------------------------ friend invitations

    /** An invitation as the invitation lists read it: pending ones to the member, accepted ones either way. */
    private JSONObject invitationRow(JSONObject row) throws JSONException {
        if (!row.has("id")) {
            int id = nextId(invitations, "id");
            row.put("id", id);
        }
        JSONObject from = user("id_utilisateur", row.getString("from"));
        JSONObject to = user("id_utilisateur", row.getString("to"));
        long date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.getString("date")).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new JSONException(e.getMessage());
        }
        return new JSONObject().put("id", "" + row.getInt("id")).put("id_from", row.getString("from"))
                .put("nom_from", from.getString("nom") + " " + from.getString("prenom")).put("id_to", row.getString("to"))
                .put("id_publication", "0").put("type", row.optBoolean("accepted") ? "re_accept_invitation" : "invitation_amis")
                .put("categorie", "amis").put("lu", row.optString("lu", "0")).put("date_notification", "" + date)
                .put("avatar", to.getString("avatar")).put("avatarfrom", from.getString("avatar"))
                .put("nomto", to.getString("nom") + " " + to.getString("prenom"));
    }

    /** The member's invitations, newest first, ten from off; only the unread ones when asked for the last. */
    private JSONObject invitationsOf(String id, int off, boolean unread) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = invitations.length() - 1; i >= 0; i--) {
            JSONObject row = invitations.getJSONObject(i);
            boolean mine = row.getString("to").equals(id) || row.optBoolean("accepted") && row.getString("from").equals(id);
            if (mine && (!unread || "0".equals(row.optString("lu", "0")))) {
                rows.add(invitationRow(row));
            }
        }
        rows = rows.subList(Math.min(off, rows.size()), Math.min(off + 10, rows.size()));
        return new JSONObject().put("error", rows.isEmpty()).put("status", new JSONArray(rows));
    }

    /** The member has seen his invitations. */
    private JSONObject invitationsRead(String id) throws JSONException {
        for (int i = 0; i < invitations.length(); i++) {
            if (invitations.getJSONObject(i).getString("to").equals(id)) {
                invitations.getJSONObject(i).put("lu", "1");
            }
        }
        return ok();
    }

    /** The invited member accepts: both are friends, and he gets the inviter with his permissions. */
    private JSONObject acceptInvitation(String from, String to) throws JSONException {
        for (int i = 0; i < invitations.length(); i++) {
            JSONObject row = invitations.getJSONObject(i);
            if (row.getString("from").equals(from) && row.getString("to").equals(to) && !row.optBoolean("accepted")) {
                row.put("accepted", true).put("lu", "1");
                friends.put(new JSONArray().put(Integer.parseInt(from)).put(Integer.parseInt(to)));
                JSONObject inviter = amis(Integer.parseInt(from));
                inviter.put("afficher_ma_date_naissance", inviter.get("afficher_ma_date"));
                return ok().put("amiswithpermission", new JSONArray().put(inviter));
            }
        }
        return refusal("No invitation to accept");
    }

    /**
     * A blog's pictures: "uploadprofil" for a blog being created (id is the member's; the file waits
     * for the "insert" that names it), "uploadprofilupdate" and "uploadcouvertureupdate" for a blog
     * (id), whose picture it becomes. The app reads [{"couverture": name}].
     */
    private Object blogPicture(Map<String, String> p, byte[] image) throws JSONException {
        String key = p.get("key");
        boolean creating = key.equals("uploadprofil");
        JSONObject owner = creating ? user("id_utilisateur", p.get("id")) : blog(p.get("id"));
        if (owner == null || image == null || !creating && !key.equals("uploadprofilupdate") && !key.equals("uploadcouvertureupdate")) {
            return new JSONObject().put("result", true);
        }
        String name = (key.equals("uploadcouvertureupdate") ? "couverture_" : "profil_") + System.currentTimeMillis() + ".jpeg";
        files.put((creating ? "/pending/" : "/images/blog/blog/") + p.get("id") + "/" + name, image);
        if (!creating) {
            owner.put(key.equals("uploadprofilupdate") ? "media_profil" : "media_couverture", name);
        }
        return new JSONArray().put(new JSONObject().put("couverture", name));
    }

    /** A new blog of the member, with the look the app gives new blogs, and its picture if he uploaded one. */
    private JSONObject newBlog(Map<String, String> p) throws JSONException {
        JSONObject owner = user("id_utilisateur", p.get("id_user"));
        if (owner == null || p.get("titre") == null || p.get("titre").trim().isEmpty()) {
            return refusal("No blog");
        }
        int id = nextId(blogs, "id_blog");
        String profil = p.get("profil");
        byte[] picture = files.remove("/pending/" + p.get("id_user") + "/" + profil);
        if (picture != null) {
            files.put("/images/blog/blog/" + id + "/" + profil, picture);
        }
        JSONObject blog = new JSONObject().put("id_blog", id).put("id_user", owner.getInt("id_utilisateur")).put("titre", p.get("titre"))
                .put("theme", p.get("theme")).put("description", p.get("description")).put("media_profil", picture != null ? profil : "default.jpeg")
                .put("media_couverture", p.get("couverture")).put("nb_jaime", 0).put("nb_partage", 0).put("nb_publication", 0)
                .put("date_creation", "" + System.currentTimeMillis() / 1000).put("id", id).put("background_style", "255,255,255")
                .put("profil_pics_attr", "1").put("couverture_pics_visibility", 1).put("title_style", "null").put("title_font_style", "null")
                .put("size_title", 40).put("color_description", "null").put("accentuation", "0,106,0").put("title_visibility", 1)
                .put("profil_pic_visibility", 1);
        blogs.put(blog);
        return list(java.util.Collections.singletonList(blog));
    }

    /**
     * A blog's look from its editor. The app sends three keys under other names than the blog's
     * (title, backgroud_style, couverture_pics_style): either name is taken.
     */
    private JSONObject editBlog(Map<String, String> p) throws JSONException {
        JSONObject blog = blog(String.valueOf(p.get("id_blog")));
        if (blog == null || !String.valueOf(blog.getInt("id")).equals(p.get("id"))) {
            return refusal("Unknown blog");
        }
        String[][] keys = {{"titre", "title"}, {"description"}, {"background_style", "backgroud_style"}, {"title_style"},
                {"title_font_style"}, {"profil_pics_attr"}, {"couverture_pics_visibility", "couverture_pics_style"}, {"size_title"},
                {"color_description"}, {"accentuation"}, {"title_visibility"}, {"profil_pic_visibility"}};
        for (String[] key : keys) {
            String value = p.containsKey(key[0]) ? p.get(key[0]) : p.get(key[key.length - 1]);
            if (value != null) {
                blog.put(key[0], blog.get(key[0]) instanceof Integer ? Integer.parseInt(value) : value);
            }
        }
        return ok();
    }

    /** The last subscribers of a blog, newest first. */
    private JSONObject lastSubscribers(String id, int count) throws JSONException {
        JSONArray all = subscriberList(id).getJSONArray("valeurs");
        List<JSONObject> rows = new ArrayList<>();
        for (int i = all.length() - 1; i >= 0 && rows.size() < count; i--) {
            rows.add(all.getJSONObject(i));
        }
        return list(rows);
    }

    /** The subscribers of a blog, as the app reads them. */
    private JSONObject subscriberList(String id) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < subscriptions.length(); i++) {
            JSONArray pair = subscriptions.getJSONArray(i);
            if (pair.getString(1).equals(id)) {
                JSONObject member = user("id_utilisateur", pair.getString(0));
                rows.add(new JSONObject().put("idabonne", "" + i).put("id_blog", id).put("id_abonnee", pair.getString(0))
                        .put("nom", member.getString("nom")).put("prenom", member.getString("prenom")).put("avatar", member.getString("avatar")));
            }
        }
        return list(rows);
    }

    /** A member's wall posts and shares, his friends and the members he sponsored that are let in. */
    private JSONObject profileCounts(String id, String code) throws JSONException {
        JSONObject user = user("id_utilisateur", id);
        if (user == null) {
            return refusal("Unknown member");
        }
        int wall = 0;
        int sponsored = 0;
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            wall += post.getString("id_user").equals(id) && post.optInt("id_blog") == 0 ? 1 : 0;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject other = users.getJSONObject(i);
            sponsored += other.getString("typeC").equalsIgnoreCase(code) && "1".equals(other.getString("referent_accepte")) ? 1 : 0;
        }
        return ok().put("cptpara", "" + sponsored).put("cptpost", "" + wall).put("cptamis", "" + friendIds(user.getInt("id_utilisateur")).size());
    }

    /** A wall post the viewer may see: all of a wall for its member, all but "moi uniquement" for a friend, else the public posts. */
    private boolean onWall(JSONObject post, String viewer) throws JSONException {
        String permission = post.getString("permission");
        boolean friend = friendIds(post.getInt("id_user")).contains(Integer.parseInt(viewer));
        boolean allowed = post.getString("id_user").equals(viewer) || permission.equals("public") || friend && !permission.equals("moi uniquement");
        return post.optInt("id_blog") == 0 && allowed && (post.optInt("id_shared") == 0 || post(post.getInt("id_shared")) != null);
    }

    /** The member's wall, as the viewer may see it. */
    private JSONObject journal(String member, String viewer, int off) throws JSONException {
        List<JSONObject> shown = new ArrayList<>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            if (post.getString("id_user").equals(member) && onWall(post, viewer)) {
                shown.add(post);
            }
        }
        return postsPage(shown, viewer, off);
    }

    /** publicationsphoto.php: the pictures (not the videos) of the member's wall posts, as a listing of his publications folder. */
    synchronized JSONArray photos(String id) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONArray media = post.getJSONArray("media");
            for (int j = 0; post.getString("id_user").equals(id) && post.optInt("id_blog") == 0 && j < media.length(); j++) {
                if (media.getString(j).startsWith("video_")) {
                    continue;
                }
                byte[] file = files.get("/images/utilisateurs/" + id + "/publications/" + media.getString(j));
                rows.put(new JSONObject().put("id_utilisateur", id).put("name", media.getString(j))
                        .put("size", "" + (file == null ? 0 : file.length)).put("type", "image/jpeg"));
            }
        }
        return rows;
    }

    /** The cover ("uploadcouverture"), kept and served from the member's folder; result false is success. */
    private JSONObject cover(Map<String, String> p, byte[] image) throws JSONException {
        JSONObject user = user("id_utilisateur", p.get("id"));
        if (user == null || image == null) {
            return new JSONObject().put("result", true);
        }
        String name = "cover_" + System.currentTimeMillis() + ".jpeg";
        files.put("/images/utilisateurs/" + user.getInt("id_utilisateur") + "/couverture/" + name, image);
        user.put("photo_couverture", name);
        return new JSONObject().put("result", false).put("couverture", name);
    }
}
