/*
 * Registers thirteen model classes with the Realm library as one module and routes each per-class
 * operation to the generated proxy class for that model. Every dispatching method first works out
 * the model class, then tests it against the same thirteen classes in an if/else chain and calls
 * the matching proxy's static method. A class with no branch ends in the base class's
 * missing-proxy exception. The only shared state is the read-only MODEL_CLASSES set, built once
 * when the class loads. newInstance fills the shared object context before it builds a proxy and
 * clears it afterward.
 */
package io.realm;

import co.bratezo.wrapper_plugin.db.model.RealmAccountDetails;
import co.bratezo.wrapper_plugin.db.model.RealmAirbnbEmailNotification;
import co.bratezo.wrapper_plugin.db.model.RealmBiometricSession;
import co.bratezo.wrapper_plugin.db.model.RealmDeviceConfiguration;
import co.bratezo.wrapper_plugin.db.model.RealmEkeyNotification;
import co.bratezo.wrapper_plugin.db.model.RealmExtendedActivityLog;
import co.bratezo.wrapper_plugin.db.model.RealmExtendedKey;
import co.bratezo.wrapper_plugin.db.model.RealmGdpr;
import co.bratezo.wrapper_plugin.db.model.RealmLegacyPairingData;
import co.bratezo.wrapper_plugin.db.model.RealmProviderAccess;
import co.bratezo.wrapper_plugin.db.model.RealmUserNotification;
import co.bratezo.wrapper_plugin.db.model.RealmUserResponse;
import co.bratezo.wrapper_plugin.db.model.RealmUserResponseLock;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Mediator that contains all the model classes that are part of the module.
@RealmModule
class ApiRealmModuleMediator extends RealmProxyMediator {

    static {
        // The initial capacity of 13 equals the number of classes added below. The set is filled
        // once, when the class is initialised, so it is complete before any mediator method can
        // run.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<>(13);
        // HashSet keeps no order, so the order of these adds has no effect. Each class added here
        // also needs a branch in every dispatch chain below. Otherwise getModelClasses would
        // report the class, but createColumnInfo, insert and the others would throw the
        // missing-proxy exception for it.
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmExtendedKey.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmEkeyNotification.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmGdpr.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmBiometricSession.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmDeviceConfiguration.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmUserResponse.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmUserResponseLock.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmAccountDetails.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmLegacyPairingData.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmUserNotification.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmProviderAccess.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmAirbnbEmailNotification.class);
        modelClasses.add(co.bratezo.wrapper_plugin.db.model.RealmExtendedActivityLog.class);
        // The wrapper makes the set read-only: add or remove on MODEL_CLASSES throws
        // UnsupportedOperationException, which lets getModelClasses hand the same instance to
        // every caller. Assigning the field in a static block that comes before its declaration is
        // legal Java, because a forward reference may be the target of a simple assignment.
        // Reading the field there would not compile.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Assigned exactly once, in the static block above. It is public and static, so it can be read
     * without creating a mediator.
     */
    public static final Set<Class<? extends RealmModel>> MODEL_CLASSES;

    /**
     * Instances hold no state of their own. Every method works only from its arguments,
     * MODEL_CLASSES and the generated proxies, so any two instances behave the same.
     */
    public ApiRealmModuleMediator() {
    }


    /**
     * Hands the realm, the column info for the resolved class, the object, the update flag, the
     * caller's cache and the import flags to the matching proxy's static copyOrUpdate, and returns
     * what that call returns. The proxy decides what the update flag changes. clazz.cast checks at
     * run time that the proxy's result is an instance of the resolved model class before it is
     * returned as E.
     */
    @SuppressWarnings("cast")
    @Override
    public  <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Managed objects are generated proxy subclasses of a model class, so the superclass is
        // taken for them. A plain unmanaged instance already is the model class. Example: an
        // unmanaged RealmGdpr resolves directly to RealmGdpr.class. Its managed RealmGdpr proxy
        // resolves through getSuperclass to the same RealmGdpr.class, so both reach the same
        // branch.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();

        // Matching uses Class.equals, an exact comparison. A subclass of a model class that is not
        // a proxy keeps its own class here, matches no branch and ends in the exception at the
        // bottom.
        if (clazz.equals(RealmExtendedKey.class)) {
            // The schema's column info for the model class is cast to the proxy's own ColumnInfo
            // subtype. The cast succeeds only if the schema holds an object of that subtype, such
            // as the one this proxy's createColumnInfo returns. Any other type throws
            // ClassCastException before the proxy is called.
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.RealmExtendedKeyColumnInfo) realm.getSchema().getColumnInfo(RealmExtendedKey.class), (RealmExtendedKey) obj, update, cache, flags));
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.RealmEkeyNotificationColumnInfo) realm.getSchema().getColumnInfo(RealmEkeyNotification.class), (RealmEkeyNotification) obj, update, cache, flags));
        } else if (clazz.equals(RealmGdpr.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.RealmGdprColumnInfo) realm.getSchema().getColumnInfo(RealmGdpr.class), (RealmGdpr) obj, update, cache, flags));
        } else if (clazz.equals(RealmBiometricSession.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.RealmBiometricSessionColumnInfo) realm.getSchema().getColumnInfo(RealmBiometricSession.class), (RealmBiometricSession) obj, update, cache, flags));
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.RealmDeviceConfigurationColumnInfo) realm.getSchema().getColumnInfo(RealmDeviceConfiguration.class), (RealmDeviceConfiguration) obj, update, cache, flags));
        } else if (clazz.equals(RealmUserResponse.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.RealmUserResponseColumnInfo) realm.getSchema().getColumnInfo(RealmUserResponse.class), (RealmUserResponse) obj, update, cache, flags));
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.RealmUserResponseLockColumnInfo) realm.getSchema().getColumnInfo(RealmUserResponseLock.class), (RealmUserResponseLock) obj, update, cache, flags));
        } else if (clazz.equals(RealmAccountDetails.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.RealmAccountDetailsColumnInfo) realm.getSchema().getColumnInfo(RealmAccountDetails.class), (RealmAccountDetails) obj, update, cache, flags));
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.RealmLegacyPairingDataColumnInfo) realm.getSchema().getColumnInfo(RealmLegacyPairingData.class), (RealmLegacyPairingData) obj, update, cache, flags));
        } else if (clazz.equals(RealmUserNotification.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.RealmUserNotificationColumnInfo) realm.getSchema().getColumnInfo(RealmUserNotification.class), (RealmUserNotification) obj, update, cache, flags));
        } else if (clazz.equals(RealmProviderAccess.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.RealmProviderAccessColumnInfo) realm.getSchema().getColumnInfo(RealmProviderAccess.class), (RealmProviderAccess) obj, update, cache, flags));
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.RealmAirbnbEmailNotificationColumnInfo) realm.getSchema().getColumnInfo(RealmAirbnbEmailNotification.class), (RealmAirbnbEmailNotification) obj, update, cache, flags));
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.copyOrUpdate(realm, (co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.RealmExtendedActivityLogColumnInfo) realm.getSchema().getColumnInfo(RealmExtendedActivityLog.class), (RealmExtendedActivityLog) obj, update, cache, flags));
        } else {
            // Reached only for a class that none of the thirteen branches matched. The exception
            // object is built by the base class from the class and is thrown here, so the caller
            // sees it directly.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds the column mapping for one model class by giving the caller's native schema
     * description to that class's proxy. The ColumnInfo subtype each proxy returns here is the
     * type that copyOrUpdate casts the schema's column info to.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // The base-class check on the argument runs before any comparison, so it acts before the
        // dispatch chain is entered.
        checkClass(clazz);

        // The branches follow the same order as the adds in the static block. Each test is an
        // exact equals, so the order changes only how many comparisons run, not the result.
        // Example: RealmExtendedActivityLog, the last branch, is reached after twelve failed
        // tests.
        if (clazz.equals(RealmExtendedKey.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmGdpr.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmBiometricSession.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmUserResponse.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmAccountDetails.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmUserNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmProviderAccess.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds an unmanaged copy of a managed object by handing the proxy a starting depth of 0, the
     * caller's maxDepth and the caller's cache of earlier copies. The proxy's result is checked
     * against the resolved model class before it is returned as E.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Unlike copyOrUpdate and insert, there is no instanceof test here, so the argument is
        // expected to be a managed proxy whose superclass is the model class. The superclass of an
        // unmanaged model instance is the type its model extends, not the model itself, so such an
        // object does not resolve the same way.
        Class<?> clazz = realmObject.getClass().getSuperclass();

        if (clazz.equals(RealmExtendedKey.class)) {
            // The literal 0 is the current depth handed to the proxy, and maxDepth is forwarded
            // unchanged. Example: with maxDepth 0, the proxy starts with the current depth already
            // equal to the limit.
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.createDetachedCopy((RealmExtendedKey) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.createDetachedCopy((RealmEkeyNotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmGdpr.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.createDetachedCopy((RealmGdpr) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmBiometricSession.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.createDetachedCopy((RealmBiometricSession) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.createDetachedCopy((RealmDeviceConfiguration) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmUserResponse.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.createDetachedCopy((RealmUserResponse) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.createDetachedCopy((RealmUserResponseLock) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmAccountDetails.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.createDetachedCopy((RealmAccountDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.createDetachedCopy((RealmLegacyPairingData) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmUserNotification.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.createDetachedCopy((RealmUserNotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmProviderAccess.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.createDetachedCopy((RealmProviderAccess) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.createDetachedCopy((RealmAirbnbEmailNotification) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            return (E) clazz.cast(co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.createDetachedCopy((RealmExtendedActivityLog) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    // Resolves a simple class name to its model class.
    @Override
    public Class<? extends RealmModel> getClazzImpl(String className) {
        b(className);

        // The comparison is a case-sensitive String.equals against the simple names that
        // getSimpleClassNameImpl returns, so the two methods are inverses. "RealmGdpr" maps to
        // RealmGdpr.class, and RealmGdpr.class maps back to "RealmGdpr". A fully qualified name or
        // "realmgdpr" matches no branch and throws. Renaming a literal on one side means renaming
        // it on the other.
        if (className.equals("RealmExtendedKey")) {
            return RealmExtendedKey.class;
        } else if (className.equals("RealmEkeyNotification")) {
            return RealmEkeyNotification.class;
        } else if (className.equals("RealmGdpr")) {
            return RealmGdpr.class;
        } else if (className.equals("RealmBiometricSession")) {
            return RealmBiometricSession.class;
        } else if (className.equals("RealmDeviceConfiguration")) {
            return RealmDeviceConfiguration.class;
        } else if (className.equals("RealmUserResponse")) {
            return RealmUserResponse.class;
        } else if (className.equals("RealmUserResponseLock")) {
            return RealmUserResponseLock.class;
        } else if (className.equals("RealmAccountDetails")) {
            return RealmAccountDetails.class;
        } else if (className.equals("RealmLegacyPairingData")) {
            return RealmLegacyPairingData.class;
        } else if (className.equals("RealmUserNotification")) {
            return RealmUserNotification.class;
        } else if (className.equals("RealmProviderAccess")) {
            return RealmProviderAccess.class;
        } else if (className.equals("RealmAirbnbEmailNotification")) {
            return RealmAirbnbEmailNotification.class;
        } else if (className.equals("RealmExtendedActivityLog")) {
            return RealmExtendedActivityLog.class;
        } else {
            // An unknown name reaches the base class's missing-proxy exception. The exception is
            // built from the string itself, since no Class could be found for it.
            throw getMissingProxyClassException(className);
        }
    }

    /**
     * Collects the schema each proxy declares for its model, keyed by model class. The same
     * thirteen classes as MODEL_CLASSES are used, so adding a model means adding it both here and
     * in the static block. A fresh mutable HashMap is built on every call, so a caller that
     * changes the returned map does not affect later calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<>(13);
        infoMap.put(RealmExtendedKey.class, co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmEkeyNotification.class, co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmGdpr.class, co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmBiometricSession.class, co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmDeviceConfiguration.class, co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmUserResponse.class, co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmUserResponseLock.class, co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmAccountDetails.class, co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmLegacyPairingData.class, co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmUserNotification.class, co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmProviderAccess.class, co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmAirbnbEmailNotification.class, co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(RealmExtendedActivityLog.class, co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.getExpectedObjectSchemaInfo());
        // The map is returned directly. No copy is kept, so repeated calls give independent maps
        // that each hold all thirteen entries.
        return infoMap;
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        // Returns the shared set itself, not a copy. Callers cannot change it because of the
        // unmodifiable wrapper applied in the static block.
        return MODEL_CLASSES;
    }

    // Simple class name of a model class.
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        // These literals must stay identical to the ones getClazzImpl compares against. Because
        // the tests use exact equals, passing a generated proxy class instead of its model class
        // matches no branch and throws.
        if (clazz.equals(RealmExtendedKey.class)) {
            return "RealmExtendedKey";
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            return "RealmEkeyNotification";
        } else if (clazz.equals(RealmGdpr.class)) {
            return "RealmGdpr";
        } else if (clazz.equals(RealmBiometricSession.class)) {
            return "RealmBiometricSession";
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            return "RealmDeviceConfiguration";
        } else if (clazz.equals(RealmUserResponse.class)) {
            return "RealmUserResponse";
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            return "RealmUserResponseLock";
        } else if (clazz.equals(RealmAccountDetails.class)) {
            return "RealmAccountDetails";
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            return "RealmLegacyPairingData";
        } else if (clazz.equals(RealmUserNotification.class)) {
            return "RealmUserNotification";
        } else if (clazz.equals(RealmProviderAccess.class)) {
            return "RealmProviderAccess";
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            return "RealmAirbnbEmailNotification";
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            return "RealmExtendedActivityLog";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    // True for every model type except RealmBiometricSession and RealmExtendedActivityLog.
    @Override
    public boolean hasPrimaryKeyImpl(Class<? extends RealmModel> clazz) {
        // isAssignableFrom, unlike the exact equals used elsewhere, also accepts subclasses, so a
        // model's generated proxy class gives the same answer as the model itself. Example: both
        // RealmGdpr.class and the RealmGdpr proxy class return true. A class unrelated to all
        // eleven listed classes returns false rather than throwing.
        return     RealmExtendedKey.class.isAssignableFrom(clazz) 
                || RealmEkeyNotification.class.isAssignableFrom(clazz) 
                || RealmGdpr.class.isAssignableFrom(clazz) 
                || RealmDeviceConfiguration.class.isAssignableFrom(clazz) 
                || RealmUserResponse.class.isAssignableFrom(clazz) 
                || RealmUserResponseLock.class.isAssignableFrom(clazz) 
                || RealmAccountDetails.class.isAssignableFrom(clazz) 
                || RealmLegacyPairingData.class.isAssignableFrom(clazz) 
                || RealmUserNotification.class.isAssignableFrom(clazz) 
                || RealmProviderAccess.class.isAssignableFrom(clazz) 
                || RealmAirbnbEmailNotification.class.isAssignableFrom(clazz) 
        ; }

    // Inserts a single object through its proxy.
    @Override
    public long insert(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache) {
        // Resolves the class the same way copyOrUpdate does, so both managed proxies and unmanaged
        // instances are accepted. The long returned by the proxy's insert is passed back
        // unchanged. The caller's cache of longs keyed by model object goes straight to the proxy.
        Class<?> clazz = (realmObject instanceof RealmObjectProxy) ? realmObject.getClass().getSuperclass() : realmObject.getClass();

        if (clazz.equals(RealmExtendedKey.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.insert(realm, (RealmExtendedKey) realmObject, cache);
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.insert(realm, (RealmEkeyNotification) realmObject, cache);
        } else if (clazz.equals(RealmGdpr.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.insert(realm, (RealmGdpr) realmObject, cache);
        } else if (clazz.equals(RealmBiometricSession.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.insert(realm, (RealmBiometricSession) realmObject, cache);
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.insert(realm, (RealmDeviceConfiguration) realmObject, cache);
        } else if (clazz.equals(RealmUserResponse.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.insert(realm, (RealmUserResponse) realmObject, cache);
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.insert(realm, (RealmUserResponseLock) realmObject, cache);
        } else if (clazz.equals(RealmAccountDetails.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.insert(realm, (RealmAccountDetails) realmObject, cache);
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.insert(realm, (RealmLegacyPairingData) realmObject, cache);
        } else if (clazz.equals(RealmUserNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.insert(realm, (RealmUserNotification) realmObject, cache);
        } else if (clazz.equals(RealmProviderAccess.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.insert(realm, (RealmProviderAccess) realmObject, cache);
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.insert(realm, (RealmAirbnbEmailNotification) realmObject, cache);
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.insert(realm, (RealmExtendedActivityLog) realmObject, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    // Inserts a collection; the type of the first element decides which proxy handles the rest.
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // For an empty collection, hasNext is false, so nothing is inserted and nothing is thrown,
        // even though no class was resolved.
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // The map is sized to the collection because this one cache is shared by the single-object
        // insert of the first element and the iterator-based insert of the rest. Unlike the
        // single-object overload, this method builds its own cache instead of taking one from the
        // caller.
        java.util.HashMap<RealmModel, Long> cache = new java.util.HashMap<>(objects.size());
        if (iterator.hasNext()) {
            RealmModel object = iterator.next();
            // Example: for a list [a, b, c] of RealmGdpr objects, a is resolved here and goes
            // through the single-object insert. The iterator, now positioned at b, is then handed
            // to the RealmGdpr proxy, which takes b and c from it. With a one-element list, the
            // second dispatch below is skipped.
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

            if (clazz.equals(RealmExtendedKey.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.insert(realm, (RealmExtendedKey) object, cache);
            } else if (clazz.equals(RealmEkeyNotification.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.insert(realm, (RealmEkeyNotification) object, cache);
            } else if (clazz.equals(RealmGdpr.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.insert(realm, (RealmGdpr) object, cache);
            } else if (clazz.equals(RealmBiometricSession.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.insert(realm, (RealmBiometricSession) object, cache);
            } else if (clazz.equals(RealmDeviceConfiguration.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.insert(realm, (RealmDeviceConfiguration) object, cache);
            } else if (clazz.equals(RealmUserResponse.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.insert(realm, (RealmUserResponse) object, cache);
            } else if (clazz.equals(RealmUserResponseLock.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.insert(realm, (RealmUserResponseLock) object, cache);
            } else if (clazz.equals(RealmAccountDetails.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.insert(realm, (RealmAccountDetails) object, cache);
            } else if (clazz.equals(RealmLegacyPairingData.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.insert(realm, (RealmLegacyPairingData) object, cache);
            } else if (clazz.equals(RealmUserNotification.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.insert(realm, (RealmUserNotification) object, cache);
            } else if (clazz.equals(RealmProviderAccess.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.insert(realm, (RealmProviderAccess) object, cache);
            } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.insert(realm, (RealmAirbnbEmailNotification) object, cache);
            } else if (clazz.equals(RealmExtendedActivityLog.class)) {
                 co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.insert(realm, (RealmExtendedActivityLog) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Reuses clazz from the first element, and later elements are not inspected here. How
            // the chosen proxy handles each remaining element is decided inside that proxy.
            if (iterator.hasNext()) {
                if (clazz.equals(RealmExtendedKey.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmEkeyNotification.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmGdpr.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmBiometricSession.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmDeviceConfiguration.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmUserResponse.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmUserResponseLock.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmAccountDetails.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmLegacyPairingData.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmUserNotification.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmProviderAccess.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(RealmExtendedActivityLog.class)) {
                    co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Only a class that matched a branch in the first chain gets this far, since
                    // an unknown class already threw there. So this exception is not reached for a
                    // class that the first chain rejected.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    // Inserts or updates a single object through its proxy.
    @Override
    public long insertOrUpdate(Realm realm, RealmModel realmObject, Map<RealmModel, Long> cache) {
        // Resolves the model class the same way as insert. Only the proxy call differs: insertOrUpdate
        // instead of insert.
        Class<?> clazz = (realmObject instanceof RealmObjectProxy) ? realmObject.getClass().getSuperclass() : realmObject.getClass();

        // Uses the same exact-equals branch order as insert. Each proxy's insertOrUpdate receives
        // the caller's cache, and its long result is returned unchanged.
        if (clazz.equals(RealmExtendedKey.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy.insertOrUpdate(realm, (RealmExtendedKey) realmObject, cache);
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy.insertOrUpdate(realm, (RealmEkeyNotification) realmObject, cache);
        } else if (clazz.equals(RealmGdpr.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy.insertOrUpdate(realm, (RealmGdpr) realmObject, cache);
        } else if (clazz.equals(RealmBiometricSession.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy.insertOrUpdate(realm, (RealmBiometricSession) realmObject, cache);
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy.insertOrUpdate(realm, (RealmDeviceConfiguration) realmObject, cache);
        } else if (clazz.equals(RealmUserResponse.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy.insertOrUpdate(realm, (RealmUserResponse) realmObject, cache);
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy.insertOrUpdate(realm, (RealmUserResponseLock) realmObject, cache);
        } else if (clazz.equals(RealmAccountDetails.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy.insertOrUpdate(realm, (RealmAccountDetails) realmObject, cache);
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy.insertOrUpdate(realm, (RealmLegacyPairingData) realmObject, cache);
        } else if (clazz.equals(RealmUserNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy.insertOrUpdate(realm, (RealmUserNotification) realmObject, cache);
        } else if (clazz.equals(RealmProviderAccess.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy.insertOrUpdate(realm, (RealmProviderAccess) realmObject, cache);
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy.insertOrUpdate(realm, (RealmAirbnbEmailNotification) realmObject, cache);
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            return co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy.insertOrUpdate(realm, (RealmExtendedActivityLog) realmObject, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    // False for every known model class; unknown classes throw.
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        // Uses exact equals, so a generated proxy class matches no branch and throws.
        // hasPrimaryKeyImpl, by contrast, accepts the proxy class for the same model.
        if (clazz.equals(RealmExtendedKey.class)) {
            return false;
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            return false;
        } else if (clazz.equals(RealmGdpr.class)) {
            return false;
        } else if (clazz.equals(RealmBiometricSession.class)) {
            return false;
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            return false;
        } else if (clazz.equals(RealmUserResponse.class)) {
            return false;
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            return false;
        } else if (clazz.equals(RealmAccountDetails.class)) {
            return false;
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            return false;
        } else if (clazz.equals(RealmUserNotification.class)) {
            return false;
        } else if (clazz.equals(RealmProviderAccess.class)) {
            return false;
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            return false;
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            return false;
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates the proxy object for one row. The shared object context is loaded with the realm,
     * row, column info, default-value flag and excluded field names, and the no-argument proxy
     * constructor is then called while the context holds them.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and used both for the set below and for the clear in
        // the finally block, so the same object is filled and emptied.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // The context is set before checkClass and before any constructor runs, so each new
            // proxy can take its realm, row and column info from the context while it is being
            // built. The baseRealm argument is cast to BaseRealm here, so an argument of another
            // type throws ClassCastException before any proxy is created.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // This check runs inside the try block, so if it throws, the finally still clears the
            // context that was just set.
            checkClass(clazz);

            // clazz.cast checks the new proxy against the requested model class. The check passes
            // because each proxy is a subclass of its model, the same relation that getSuperclass
            // relies on elsewhere.
            if (clazz.equals(RealmExtendedKey.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmExtendedKeyRealmProxy());
            } else if (clazz.equals(RealmEkeyNotification.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmEkeyNotificationRealmProxy());
            } else if (clazz.equals(RealmGdpr.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmGdprRealmProxy());
            } else if (clazz.equals(RealmBiometricSession.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmBiometricSessionRealmProxy());
            } else if (clazz.equals(RealmDeviceConfiguration.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmDeviceConfigurationRealmProxy());
            } else if (clazz.equals(RealmUserResponse.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmUserResponseRealmProxy());
            } else if (clazz.equals(RealmUserResponseLock.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmUserResponseLockRealmProxy());
            } else if (clazz.equals(RealmAccountDetails.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmAccountDetailsRealmProxy());
            } else if (clazz.equals(RealmLegacyPairingData.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmLegacyPairingDataRealmProxy());
            } else if (clazz.equals(RealmUserNotification.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmUserNotificationRealmProxy());
            } else if (clazz.equals(RealmProviderAccess.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmProviderAccessRealmProxy());
            } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmAirbnbEmailNotificationRealmProxy());
            } else if (clazz.equals(RealmExtendedActivityLog.class)) {
                return clazz.cast(new co_bratezo_wrapper_plugin_db_model_RealmExtendedActivityLogRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Runs on every way out of the method, including the missing-proxy exception, so the
            // realm, row and column info set above are not left behind for the next construction.
            objectContext.clear();
        }
    }

    // Always throws: copying into an existing managed object is not supported for any of these classes.
    @Override
    public  <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedSrc, E srcProxyOfManagedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Resolves the class from the managed source's superclass, as createDetachedCopy does. The
        // other arguments are never consulted, because every branch throws before it could use
        // them.
        Class<?> clazz = srcProxyOfManagedObject.getClass().getSuperclass();

        // Each branch passes the model's fully qualified name, matching its import, so the
        // exception names the exact class. A class outside the thirteen gets the missing-proxy
        // exception instead.
        if (clazz.equals(RealmExtendedKey.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmExtendedKey");
        } else if (clazz.equals(RealmEkeyNotification.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmEkeyNotification");
        } else if (clazz.equals(RealmGdpr.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmGdpr");
        } else if (clazz.equals(RealmBiometricSession.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmBiometricSession");
        } else if (clazz.equals(RealmDeviceConfiguration.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmDeviceConfiguration");
        } else if (clazz.equals(RealmUserResponse.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmUserResponse");
        } else if (clazz.equals(RealmUserResponseLock.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmUserResponseLock");
        } else if (clazz.equals(RealmAccountDetails.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmAccountDetails");
        } else if (clazz.equals(RealmLegacyPairingData.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmLegacyPairingData");
        } else if (clazz.equals(RealmUserNotification.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmUserNotification");
        } else if (clazz.equals(RealmProviderAccess.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmProviderAccess");
        } else if (clazz.equals(RealmAirbnbEmailNotification.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmAirbnbEmailNotification");
        } else if (clazz.equals(RealmExtendedActivityLog.class)) {
            throw getNotEmbeddedClassException("co.bratezo.wrapper_plugin.db.model.RealmExtendedActivityLog");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        // Always true, whatever the state. No method in this class reads it; it is only reported
        // through the overridden method.
        return true;
    }

}
