// Plain stand-in for the AdColony ad SDK (not served): why a view covers an ad (OMID).
package obstruction;

public enum ObstructionPurpose { OTHER }
