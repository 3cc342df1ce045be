package com.selsadex.chromino.domain;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.selsadex.chromino.entities.Gamer;
import com.selsadex.chromino.entities.Photo;
import com.selsadex.chromino.entities.Session;
import com.selsadex.chromino.entities.User;
import com.selsadex.chromino.gamer_top.events.GamerTopListEvent;
import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.login.events.LoginEvent;
import com.selsadex.chromino.user.events.UserEvent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * User helper para obtener usuarios de FB
 */
public class User_FirebaseHelper {
    private static final String TAG = "User_FirebaseHelper";

    private static final String USERS_PATH = "users";
    private static final String TOKEN_PATH = "token";
    private static final String PHOTO_PATH = "urlPhoto";
    private static final String ALIAS_PATH = "alias";
    private static final String GROUPS_PATH = "groups";
    private static final String GROUP_NAME_PATH = "name";
    private static final String CONTACTS_PATH = "contacts";

    /**
     * Every path below is built from the root of this reference, so where it points in the tree
     * does not matter, only whether it is null.
     */
    private DatabaseReference databaseReference = FirebaseHelper.getInstance().getDataReference();

    /**
     * The holder class is loaded on the first call, so the one instance is created lazily, and
     * class initialisation makes that creation thread-safe.
     */
    public static User_FirebaseHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Registra un nuevo usuario en el registro de usuarios
     * @param email
     * @return
     */
    public User registerNewUser(String email) {
        // A null email writes nothing and returns null. Otherwise the user is returned at once,
        // while the write still runs in the background.
        Log.d(TAG, "registerNewUser -  " + email);

        User currentUser = null;

        if (email != null) {
            currentUser = new User();
            currentUser.setEmail(email);
            DatabaseReference pushRef = getUsersReference();
            // push() makes a new unique child key on the client, and that key is also copied into
            // the record, so the node name and the stored key stay equal.
            DatabaseReference ref = pushRef.push();
            // Se guarda el key del usuario
            currentUser.setKey(ref.getKey());

            // El alias es el email hasta el @
            currentUser.setAlias(getAliasFromEmail(email));

            ref.setValue(currentUser);
        }

        return currentUser;
    }

    /**
     * Extrae el alias por de un email
     * @param email
     * @return
     */
    private static String getAliasFromEmail(String email) {
        String alias = email;
        if (email != null && email.contains("@")) {
            alias = alias.substring(0, alias.indexOf("@"));
        }

        return alias;
    }

    /**
     * Inicia el usuario en la BD
     * @param userKey
     */
    public void initSignIn(String userKey) {
        // This is a single read with no lasting listener. A missing record posts no LoginEvent; a
        // cancelled read posts type 4, as having no session does.
        Log.d(TAG, "initSignIn");
        if (userKey != null) {
            DatabaseReference userRef = getUserReference(userKey);
            userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User currentUser = dataSnapshot.getValue(User.class);
                    if (currentUser == null) {
                        Log.e(TAG, "initSignIn - onDataChange " + dataSnapshot.toString());
                        return;
                    }

                    // The user is marked online and stored in Session before the event is posted,
                    // so LoginEvent listeners can already read the session user.
                    currentUser.setOnline(true);
                    // The status is written under the key stored inside the record, not under the
                    // userKey argument.
                    changeUserConnectionStatus(currentUser.getKey(), true);

                    Session.setUser(currentUser);

                    LoginEvent event = new LoginEvent();
                    event.setEventType(2);
                    EventBus bus = GreenRobotEventBus.getInstance();
                    bus.post(event);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    LoginEvent event = new LoginEvent();
                    event.setEventType(4);
                    EventBus bus = GreenRobotEventBus.getInstance();
                    bus.post(event);
                }
            });
        }
    }

    /**
     * Cambia el estado de conexión y guarda la hora del cambio
     * @param userKey
     * @param online
     */
    public void changeUserConnectionStatus(String userKey, boolean online) {
        // updateChildren writes only "online" and "time" and leaves the other fields of the user
        // node as they are. A null userKey writes nothing.
        if (getUserReference(userKey) != null) {
            Map<String, Object> results = new HashMap<>();
            results.put("online", online);

            // The fields run from largest to smallest and are zero-padded, so the stored strings
            // sort in time order when compared as text. The pattern uses the device's default time
            // zone.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            final Date date = new Date();
            final String stringTime = dateFormat.format(date);

            results.put("time", stringTime);
            getUserReference(userKey).updateChildren(results);
        }
    }



    /**
     * Cambiar la imagen de usuario
     * @param userKey
     * @param foto
     */
    public void changeUserImage(String userKey, Photo foto) {
        // Only the photo's download URL is stored under "urlPhoto". foto must be non-null whenever
        // userKey is non-null.
        DatabaseReference userImageRef = getUserImageReference(userKey);
        if (userImageRef != null) {
            userImageRef.setValue(foto.getUrlDownload());
        }
    }

    /**
     * Cambiar el token del usuario
     * @param userKey
     * @param currentToken
     */
    public void changeUserToken(String userKey, String currentToken) {
        DatabaseReference userTokenRef = getUserTokenReference(userKey);
        if (userTokenRef != null) {
            userTokenRef.setValue(currentToken);
        }
    }

    /**
     * Cambiar alias del usuario
     * @param userKey
     * @param alias
     */
    public void changeUserAlias(String userKey, String alias) {
        // This overwrites the whole alias value. A null userKey writes nothing.
        DatabaseReference userAliasRef = getUserAliasReference(userKey);
        if (userAliasRef != null) {
            userAliasRef.setValue(alias);
        }
    }

    /**
     * Obtiene la rama de usuarios general
     * @return
     */
    public DatabaseReference getUsersReference() {
        DatabaseReference databaseReference = null;
        // This returns null when there is no base reference.
        if (this.databaseReference != null) {
            databaseReference = this.databaseReference.getRoot().child(USERS_PATH);
        }
        return databaseReference;
    }

    /**
     * Obtiene el nodo de un usuario concreto
     * @param userKey
     * @return
     */
    public DatabaseReference getUserReference(String userKey) {
        DatabaseReference databaseReference = null;
        if (userKey != null && this.databaseReference != null) {
            databaseReference = this.databaseReference.getRoot().child(USERS_PATH).child(userKey);
        }
        return databaseReference;
    }

    /**
     * Obtiene la ruta de la imagen de un usuario concreto
     * @param userKey
     * @return
     */
    public DatabaseReference getUserImageReference(String userKey) {
        DatabaseReference databaseReference = null;
        if (userKey != null && this.databaseReference != null) {
            databaseReference = this.databaseReference.getRoot().child(USERS_PATH).child(userKey).child(PHOTO_PATH);
        }
        return databaseReference;
    }

    /**
     * Obtiene la ruta del token de un usuario concreto
     * @param userKey
     * @return
     */
    public DatabaseReference getUserTokenReference(String userKey) {
        DatabaseReference databaseReference = null;
        if (userKey != null && this.databaseReference != null) {
            databaseReference = this.databaseReference.getRoot().child(USERS_PATH).child(userKey).child(TOKEN_PATH);
        }
        return databaseReference;
    }

    /**
     * Obtiene la ruta del alias de un usuario concreto
     * @param userKey
     * @return
     */
    public DatabaseReference getUserAliasReference(String userKey) {
        DatabaseReference databaseReference = null;
        if (userKey != null && this.databaseReference != null) {
            databaseReference = this.databaseReference.getRoot().child(USERS_PATH).child(userKey).child(ALIAS_PATH);
        }
        return databaseReference;
    }

    /**
     * Obtiene la ruta del nombre de un grupo
     * @param groupKey
     * @return
     */
    public DatabaseReference getGroupNameReference(String groupKey) {
        DatabaseReference databaseReference = null;
        if (groupKey != null && this.databaseReference != null) {
            // This gives the path groups/<groupKey>/name, where newGroupReference writes the name.
            databaseReference = this.databaseReference.getRoot().child(GROUPS_PATH).child(groupKey).child(GROUP_NAME_PATH);
        }
        return databaseReference;
    }

    /**
     * Obtiene el nodo del usuario actual
     * @return
     */
    public DatabaseReference getMyUserReference() {
        // This is null when the auth user key is null.
        return getUserReference(Auth_FirebaseHelper.getInstance().getAuthUserKey());
    }

    /**
     * Obtiene el nodo groupos de usuario de un usuario concreto
     * @param userKey
     * @return
     */
    public DatabaseReference getUserGroupsReference(String userKey) {
        DatabaseReference databaseReference = null;
        if (userKey != null && this.databaseReference != null) {
            // This gives the path users/<userKey>/groups.
            databaseReference = getUserReference(userKey).child(GROUPS_PATH);
        }
        return databaseReference;
    }

    /**
     * Crea una nueva referencia de grupo
     * @param name
     * @return
     */
    public DatabaseReference newGroupReference(String name) {
        DatabaseReference databaseReference = null;
        // A null name returns null and creates no group.
        if (name != null && this.databaseReference != null) {
            // The name and the key go out as two separate writes on a pushed node, and the
            // reference is returned before either write is confirmed.
            databaseReference = this.databaseReference.getRoot().child(GROUPS_PATH).push();
            DatabaseReference nameRef = databaseReference.child(GROUP_NAME_PATH);
            nameRef.setValue(name);
            DatabaseReference keyRef = databaseReference.child("key");
            keyRef.setValue(databaseReference.getKey());
        }
        return databaseReference;
    }

    /**
     * Obtiene la referencia de usuario y lo carga
     * @param userKey
     */
    public void getUser(final String userKey) {
        Log.d(TAG, "getUser - userkey " + userKey);
        if (userKey != null) {

            DatabaseReference userRef = getUserReference(userKey);

            if (userRef != null) {
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        Log.d(TAG, "getUser - userkey - onDataChange " + userKey);
                        User currentUser = dataSnapshot.getValue(User.class);
                        if (currentUser != null) {
                            // The key is taken from the node name, not from the stored "key"
                            // field.
                            currentUser.setKey(dataSnapshot.getKey());
                        }
                        else {
                            Log.e(TAG, "Usuario no encontrado " + userKey);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
            else {
                Log.e(TAG, "Referencia de usuario no encontrada - " + userKey);
            }
        }
    }

    public void getUser(final String userKey, final int type) {
        Log.d(TAG, "getUser - userkey-type");
        if (userKey != null) {
            DatabaseReference userRef = getUserReference(userKey);
            if (userRef != null) {
                userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        User currentUser = dataSnapshot.getValue(User.class);
                        if (currentUser != null) {
                            currentUser.setKey(dataSnapshot.getKey());
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        }
    }

    /**
     * Asocia el usuario al grupo
     * @param userKey
     * @param groupKey
     */
    public void addGroup(String userKey, String groupKey) {
        // Membership is stored as users/<userKey>/groups/<groupKey> = true, so adding the same
        // group twice leaves one entry. userKey must be non-null, because a null key gives a null
        // groups reference here.
        DatabaseReference groupRef = getUserGroupsReference(userKey);
        DatabaseReference groupKeyRef = groupRef.child(groupKey);
        groupKeyRef.setValue(true);
    }

    /**
     * Decide si el usuario con el email es un usuario del juego
     * @param email
     */
    public void findUser(String email) {
        // This matches the "email" child exactly. The answer arrives only as a UserEvent posted
        // from handleUser, and a cancelled query is treated the same as a user that is not found.
        Query queryRef = getUsersReference().orderByChild("email").equalTo(email);

        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                handleUser(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                handleUser(null);
            }
        });
    }

    /**
     * Manda el evento con el usuario encontrado o sin él
     * @param dataSnapshot
     */
    private void handleUser(DataSnapshot dataSnapshot) {
        User user = null;

        if (dataSnapshot != null) {
            // If several users share the email, the last child in the snapshot wins.
            for (DataSnapshot userSnapshot: dataSnapshot.getChildren()) {
                user = userSnapshot.getValue(User.class);
            }
        }

        int type;
        // Event type 2 means a user was found. Type 1 covers no match, an empty result and a
        // cancelled query, and in those cases the user is null.
        if (user != null) {
            type = 2;
        } else {
            type = 1;
        }

        UserEvent event = new UserEvent();
        event.setEventType(type);
        event.setUser(user);

        GreenRobotEventBus bus = new GreenRobotEventBus();
        bus.post(event);
    }

    /**
     * Obtiene un usuario concreto para el evento de usuarios
     * @param userKey
     */
    public void getTopUser(String userKey, final int upChallenges) {

        // userKey must be non-null, because getUserReference returns null for a null key.
        // upChallenges is carried through into the Gamer as its win count.
        DatabaseReference userRef = getUserReference(userKey);
        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                handleTopUser(dataSnapshot, upChallenges);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                handleTopUser(null, upChallenges);
            }
        });
    }

    /**
     * Mandar el evento para añadir un usuario a la lista
     * @param dataSnapshot
     * @param upChallenges
     */
    private void handleTopUser(DataSnapshot dataSnapshot, int upChallenges) {
        User user = null;

        if (dataSnapshot != null) {
            user = dataSnapshot.getValue(User.class);
            if (user != null) {
                user.setKey(dataSnapshot.getKey());
            }
        }

        int type;

        Gamer gamer = null;

        // Type 1 carries a Gamer built from the user. Type 3 carries a null gamer and covers both
        // a missing record and a cancelled read.
        if (user != null) {
            type = 1;
            gamer = new Gamer(user);
            gamer.setWinGames(upChallenges);
        } else {
            type = 3;
        }

        GamerTopListEvent event = new GamerTopListEvent();
        event.setEventType(type);
        event.setGamer(gamer);

        GreenRobotEventBus bus = new GreenRobotEventBus();
        bus.post(event);
    }

    /**
     * Clase para el holder del singleton
     */
    private static class SingletonHolder {
        private static final User_FirebaseHelper INSTANCE = new User_FirebaseHelper();
    }
}
