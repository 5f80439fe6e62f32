package com.elreria.azuresphere.bluetooth.command;

/**
 * Declares no members and does not extend AbstractCommand, so it cannot be used where a command is
 * expected.
 */
public class FirmwareCommand {
}
