/*
 * Tests how TransferUtil fills a transfer view from target accounts, logs and system parameters.
 * Each test clears the store, opens a fresh view and saves two enabled accounts: syncAccount of
 * type 4, not default, and defaultAccount of type 2, marked default.
 */
package kd.sys.ricc.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.mvc.FormView;
import kd.bos.mvc.SessionManager;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class TransferUtilTest {
    private FormView view;
    private DynamicObject syncAccount;
    private DynamicObject defaultAccount;

    @BeforeEach
    void setUp() {
        BusinessDataServiceHelper.clear();
        view = SessionManager.getCurrent().show();
        syncAccount = account("1", "4", false);
        defaultAccount = account("1", "2", true);
    }

    private static DynamicObject account(String enable, String evnType, boolean isDefault) {
        DynamicObject account = new DynamicObject("ricc_destaccount");
        account.set("enable", enable);
        account.set("evntype", evnType);
        account.set("isdefault", isDefault);
        account.set("number", "acc" + evnType);
        account.set("evnurl", "http://target");
        account.set("appsecuret", "secret");
        BusinessDataServiceHelper.save(account);
        return account;
    }

    /**
     * optime is a plain number, so the six logs below are ordered simply by times 1 to 6.
     */
    private static void log(DynamicObject center, long userId, String opType, long opTime, String phone) {
        DynamicObject user = new DynamicObject("bos_user");
        user.set("id", userId);
        DynamicObject log = new DynamicObject("ricc_log");
        log.set("targetdatacenter", center);
        log.set("opuser", user);
        log.set("optype", opType);
        log.set("optime", opTime);
        log.set("targetdatacenteruser", phone);
        BusinessDataServiceHelper.save(log);
    }

    @Test
    void defaultCenterIsTheNewestOwnTransferToAnEnabledAccount() {
        // Six logs cover three accounts, two users and several operation types. The assertions
        // expect the time-6 log to supply both center and target user.
        log(defaultAccount, 1, "1", 1, "p1");
        log(syncAccount, 1, "5", 2, "p2");
        // Inline account that is disabled, of type 3.
        log(account("0", "3", false), 1, "4", 3, "p3");
        log(defaultAccount, 1, "2", 4, "p4");
        log(defaultAccount, 2, "1", 5, "p5");
        log(syncAccount, 2, "2", 6, "p6");
        TransferUtil.setDefaultCenterAndUser(view);
        assertEquals(syncAccount.getPkValue(), view.getValue("targetdatacenter"));
        assertEquals("p6", view.getValue("targetdatacenteruser"));
    }

    @Test
    void defaultCenterFallsBackToTheDefaultAccountThenToZero() {
        // With no logs, the default account is chosen.
        TransferUtil.setDefaultCenterAndUser(view);
        assertEquals(defaultAccount.getPkValue(), view.getValue("targetdatacenter"));

        // After clearing, the only account is a disabled default, so a new view gets 0, the same
        // value CommonQuery uses for no result.
        BusinessDataServiceHelper.clear();
        account("0", "4", true);
        FormView noEnabled = SessionManager.getCurrent().show();
        TransferUtil.setDefaultCenterAndUser(noEnabled);
        assertEquals(0L, noEnabled.getValue("targetdatacenter"));
    }

    @Test
    void chosenCenterAndUserStay() {
        log(syncAccount, 1, "1", 1, "p1");
        // A center already on the view is kept and no target user is filled in, even though a log
        // exists.
        view.setValue("targetdatacenter", defaultAccount);
        TransferUtil.setDefaultCenterAndUser(view);
        assertEquals(defaultAccount, view.getValue("targetdatacenter"));
        assertNull(view.getValue("targetdatacenteruser"));
    }

    @Test
    void transferControlFollowsTheTargetEnvType() {
        view.setValue("targetdatacenter", syncAccount);
        // The type 4 account yields transferandsyn, and the type 2 account yields transfer.
        TransferUtil.setTransferControl(view);
        assertEquals("transferandsyn", view.getValue("transfercontrol"));
        view.setValue("targetdatacenter", defaultAccount);
        TransferUtil.setTransferControl(view);
        assertEquals("transfer", view.getValue("transfercontrol"));
    }

    @Test
    void loginParamsOfAnAccountOrEmpty() {
        // Login params copy evnurl, appsecuret, evntype and number as accountId from the account,
        // plus the given user. An unknown id gives an empty map.
        Map<String, Object> params = TransferUtil.destAccountLoginParams(syncAccount.getLong("id"), "13800000000");
        assertEquals("http://target", params.get("evnurl"));
        assertEquals("secret", params.get("appsecuret"));
        assertEquals("13800000000", params.get("targetdatacenteruser"));
        assertEquals("acc4", params.get("accountId"));
        assertEquals("4", params.get("evntype"));
        assertTrue(TransferUtil.destAccountLoginParams(-1L, "13800000000").isEmpty());
    }

    @Test
    void transferAndSynFollowsTheRemoteSyncParameterOfTheRole() {
        // A ricc_sysparam row for type 4 and canremotesync enables the transferandsyn option for
        // the type-4 account.
        DynamicObject param = new DynamicObject("ricc_sysparam");
        param.set("envtype", "4");
        param.set("controlitem", "canremotesync");
        BusinessDataServiceHelper.save(param);
        TransferUtil.setTransferAndSynEnable(syncAccount, view);
        assertEquals(true, view.isEnable("transferandsyn"));

        // Type 2 has no such row, so the option is disabled and a chosen transferandsyn falls back
        // to transfer.
        view.setValue("transfercontrol", "transferandsyn");
        TransferUtil.setTransferAndSynEnable(defaultAccount, view);
        assertEquals(false, view.isEnable("transferandsyn"));
        assertEquals("transfer", view.getValue("transfercontrol"));

        FormView unknown = SessionManager.getCurrent().show();
        // An account of unknown type 9 leaves the option untouched, so isEnable stays null.
        TransferUtil.setTransferAndSynEnable(account("1", "9", false), unknown);
        assertNull(unknown.isEnable("transferandsyn"));
    }
}
