/*
 * Upgrade task that walks every row of att_definition, turns the Java-serialized TransferType in
 * its transfertype column back into the enum, and writes that constant's getOriginalName() into
 * transfertypeid of the same row. run takes its connection from ChangeContext, prepares the update
 * once and rebinds it for each row, while convertByteaToTransferType does the per-row decoding.
 * Checked exceptions pass out unchecked through SneakyThrows, so the first row that fails to
 * decode or update stops the loop.
 */
package com.valdador.plugin.autotasktransfer.upgrader;

import com.valdador.plugin.autotasktransfer.enums.TransferType;
import com.valdador.upgrader.change.ChangeContext;
import com.valdador.upgrader.change.task.Task;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateDataInTable implements Task {
    private static final Logger log = LoggerFactory.getLogger(UpdateDataInTable.class);

    private static final String SELECT_QUERY = "select * from att_definition";
    private static final String UPDATE_QUERY = "UPDATE att_definition SET transfertypeid = ? WHERE id = ?";

    @Override
    @SneakyThrows
    public void run() {
        // Połączenie należy do kontekstu upgradera, więc nie jest tu zamykane
        Connection conn = ChangeContext.connection();
        try (PreparedStatement selectStatement = conn.prepareStatement(SELECT_QUERY);
             PreparedStatement updateStatement = conn.prepareStatement(UPDATE_QUERY);
             ResultSet resultSet = selectStatement.executeQuery()) {

            while (resultSet.next()) {
                String id = resultSet.getString("id");
                // A null column makes the ByteArrayInputStream constructor throw
                // NullPointerException, which ends the task.
                byte[] binaryData = resultSet.getBytes("transfertype");
                TransferType transferType = convertByteaToTransferType(binaryData);

                // Ustawienie pierwszego parametru (nowa wartość transfertypeid) i drugiego parametru (ID)
                updateStatement.setString(1, transferType.getOriginalName());
                // The id is read as text and then parsed, so a non-numeric id throws
                // NumberFormatException.
                updateStatement.setLong(2, Long.parseLong(id));

                // Wykonanie aktualizacji
                updateStatement.executeUpdate();
            }

        }
    }

    @Override
    public void rollback() {

    }

    private TransferType convertByteaToTransferType(byte[] binaryData) throws IOException, ClassNotFoundException {
        // Konwersja z byte[] na obiekt TransferType
        try (ByteArrayInputStream bais = new ByteArrayInputStream(binaryData);
             ObjectInputStream ois = new ObjectInputStream(bais)) {
            // Enum constants are serialized by name, so the bytes resolve to the current constant
            // with that name; any other stored type fails this cast with ClassCastException.
            return (TransferType) ois.readObject();
        }
    }
}
