/*
 * Holds one boxed Long, named play_incentive_adv_time, which stays null until it is set.
 */
package qiji.lz.bean.cms;

public class AdvTimeStatus {
    private Long play_incentive_adv_time;

    public Long getPlay_incentive_adv_time() {
        return play_incentive_adv_time;
    }

    public void setPlay_incentive_adv_time(Long play_incentive_adv_time) {
        this.play_incentive_adv_time = play_incentive_adv_time;
    }
}
