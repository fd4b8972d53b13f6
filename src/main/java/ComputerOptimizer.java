/**
 * The optimizer of computers; its name is the key of the stored {@link ComputerOptimizerSettings}.
 */
public class ComputerOptimizer {
}
