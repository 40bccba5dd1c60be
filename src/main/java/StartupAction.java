/**
 * The start of the game, as ClearTextTask knows it; it holds nothing of its own.
 */
final class StartupAction
{
}
