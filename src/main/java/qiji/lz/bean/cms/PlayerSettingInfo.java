/*
 * Has no fields, so it serializes to an empty JSON object.
 */
package qiji.lz.bean.cms;

public class PlayerSettingInfo {
}
