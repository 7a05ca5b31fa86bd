// Plain stand-in for the AdColony ad SDK (not served): a reward, its name and amount.
package mediation;

public class AdReward {
    public final String name;
    public final int amount;

    public AdReward(String name, int amount) {
        this.name = name;
        this.amount = amount;
    }
}
