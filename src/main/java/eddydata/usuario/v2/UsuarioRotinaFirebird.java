/*
 * Builds and drops Firebird audit triggers for one table. criarTriggersUsuarioRotina reads the
 * table's columns and primary key from the system tables, then issues CREATE OR ALTER TRIGGER once
 * per operation code 0, 1 and 2, each trigger inserting a row into USUARIO_ROTINA. removerTriggers
 * drops whichever of the same three names exist. Both methods upper-case the table name, work on a
 * connection from acesso.novaTransacao, commit only after every statement has run and close the
 * connection in finally; nomeTrigger gives them the same names.
 */
package eddydata.usuario.v2;

import componente.Acesso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * TRIGGERS DE AUDITORIA: cada inclusão (OPERACAO 0), alteração (1) e exclusão (2) de uma tabela
 * grava em USUARIO_ROTINA o usuário, o horário, a linha antes e depois em XML
 * (&lt;TABELA&gt;&lt;COLUNA&gt;valor&lt;/COLUNA&gt;...&lt;/TABELA&gt;) e a chave primária
 * (&lt;pk&gt;&lt;COLUNA&gt;valor&lt;/COLUNA&gt;...&lt;/pk&gt;). O usuário vem do login da conexão,
 * no formato SISTEMA$LOGIN; sem ele vale o usuário ADMIN.
 */
public class UsuarioRotinaFirebird {

    /**
     * Indexed by operation code (0 insert, 1 update, 2 delete), in the same order as the momento
     * array.
     */
    private static final String[] SUFIXOS = {"_AI", "_AU", "_BD"};

    /** Cria (ou recria) as três triggers de auditoria da tabela. */
    public static void criarTriggersUsuarioRotina(Acesso acesso, String tabela) throws SQLException {
        // Unquoted identifiers are kept in upper case in the Firebird system tables, so the
        // lookups below need the name in that form.
        tabela = tabela.toUpperCase();
        Connection c = acesso.novaTransacao();
        try {
            List<String> colunas = new ArrayList<String>();
            // Columns in field-position order, skipping computed columns and fields of type 261;
            // the XML lists them in this same order.
            PreparedStatement ps = c.prepareStatement(
                    "select trim(RF.RDB$FIELD_NAME) from RDB$RELATION_FIELDS RF\n"
                    + "inner join RDB$FIELDS F on F.RDB$FIELD_NAME = RF.RDB$FIELD_SOURCE\n"
                    + "where RF.RDB$RELATION_NAME = ? and F.RDB$FIELD_TYPE <> 261 and F.RDB$COMPUTED_BLR is null\n"
                    + "order by RF.RDB$FIELD_POSITION");
            ps.setString(1, tabela);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                colunas.add(rs.getString(1));
            }
            ps.close();

            List<String> pk = new ArrayList<String>();
            // Primary key columns in index-segment order; with no primary key the list is empty
            // and the key XML is just <pk></pk>.
            ps = c.prepareStatement(
                    "select trim(S.RDB$FIELD_NAME) from RDB$RELATION_CONSTRAINTS RC\n"
                    + "inner join RDB$INDEX_SEGMENTS S on S.RDB$INDEX_NAME = RC.RDB$INDEX_NAME\n"
                    + "where RC.RDB$RELATION_NAME = ? and RC.RDB$CONSTRAINT_TYPE = 'PRIMARY KEY'\n"
                    + "order by S.RDB$FIELD_POSITION");
            ps.setString(1, tabela);
            rs = ps.executeQuery();
            while (rs.next()) {
                pk.add(rs.getString(1));
            }
            ps.close();

            // Delete fires BEFORE, so OLD still holds the row; the key XML below reads OLD for
            // operation 2 and NEW for the others.
            String[] momento = {"AFTER INSERT", "AFTER UPDATE", "BEFORE DELETE"};
            for (int operacao = 0; operacao < 3; operacao++) {
                // Insert has no OLD row and delete has no NEW row, so those sides are written as
                // SQL null.
                String antes = operacao == 0 ? "null" : xml(tabela, colunas, "OLD");
                String depois = operacao == 2 ? "null" : xml(tabela, colunas, "NEW");
                // In the trigger body, a user such as CTB$OPER gives idx 4, usuario OPER and
                // sistema CTB; a user without '$' leaves both ids null, and a null id_usuario then
                // falls back to the ADMIN login.
                String sql = "CREATE OR ALTER TRIGGER " + nomeTrigger(tabela, operacao) + " FOR " + tabela + " " + momento[operacao] + "\n"
                        + "AS\n"
                        + "    DECLARE VARIABLE id_usuario   INTEGER;\n"
                        + "    DECLARE VARIABLE id_sistema   VARCHAR(15);\n"
                        + "    DECLARE VARIABLE usuario      VARCHAR(63);\n"
                        + "    DECLARE VARIABLE sistema      VARCHAR(63);\n"
                        + "    DECLARE VARIABLE idx          INTEGER;\n"
                        + "BEGIN\n"
                        + "    id_usuario = null;\n"
                        + "    id_sistema = null;\n"
                        + "    idx = position('$' in user);\n"
                        + "    if (idx <> 0) then begin\n"
                        + "        usuario = substring(user from idx + 1);\n"
                        + "        sistema = substring(user from 1 for idx - 1);\n"
                        + "        select USUARIO.ID_USUARIO from USUARIO where USUARIO.LOGIN = :usuario into :id_usuario;\n"
                        + "        select SISTEMA.ID_SISTEMA from SISTEMA where SISTEMA.ID_SISTEMA = :sistema into :id_sistema;\n"
                        + "    end\n"
                        + "    if (id_usuario is null) then begin\n"
                        + "        select USUARIO.ID_USUARIO from USUARIO where LOGIN = 'ADMIN' into :id_usuario;\n"
                        + "    end\n"
                        + "    INSERT INTO USUARIO_ROTINA (HORARIO, ALVO, CAMPO, ESPECIE, OPERACAO, ANTES, DEPOIS, ID, ID_USUARIO, ID_SISTEMA)\n"
                        + "    VALUES (CURRENT_TIMESTAMP, '" + tabela + "', null, 0, " + operacao + ",\n"
                        + "        " + antes + ",\n"
                        + "        " + depois + ",\n"
                        + "        " + xml("pk", pk, operacao == 2 ? "OLD" : "NEW") + ",\n"
                        + "        :id_usuario, :id_sistema);\n"
                        + "END";
                // CREATE OR ALTER replaces a trigger of the same name, so running this again
                // rebuilds all three with the current column list.
                c.createStatement().executeUpdate(sql);
            }
            c.commit();
        } finally {
            c.close();
        }
    }

    /** Apaga as triggers de auditoria da tabela que existirem. */
    public static void removerTriggers(Acesso acesso, String tabela) throws SQLException {
        tabela = tabela.toUpperCase();
        Connection c = acesso.novaTransacao();
        try {
            for (int operacao = 0; operacao < 3; operacao++) {
                String nome = nomeTrigger(tabela, operacao);
                // RDB$SYSTEM_FLAG = 0 limits the check to user-defined triggers; dropping only
                // those found lets the method run on a table that has none or only some of them.
                PreparedStatement ps = c.prepareStatement(
                        "select 1 from RDB$TRIGGERS where RDB$TRIGGER_NAME = ? and RDB$SYSTEM_FLAG = 0");
                ps.setString(1, nome);
                boolean existe = ps.executeQuery().next();
                ps.close();
                if (existe) {
                    c.createStatement().executeUpdate("DROP TRIGGER " + nome);
                }
            }
            c.commit();
        } finally {
            c.close();
        }
    }

    /** UR_TABELA_AI/AU/BD, com a tabela cortada para caber nos 31 caracteres do Firebird. */
    private static String nomeTrigger(String tabela, int operacao) {
        String nome = "UR_" + tabela;
        // Caps prefix plus table at 28 characters so the 3-character suffix ends at 31: a
        // 30-character table gives UR_ plus 30 = 33, cut to 28, plus _AI = 31.
        if (nome.length() > 28) {
            nome = nome.substring(0, 28);
        }
        return nome + SUFIXOS[operacao];
    }

    /** Expressão SQL que monta &lt;raiz&gt;&lt;COL&gt;valor&lt;/COL&gt;...&lt;/raiz&gt; da linha OLD ou NEW. */
    private static String xml(String raiz, List<String> colunas, String linha) {
        // A null column makes its '<COL>' || value || '</COL>' concatenation null, so coalesce
        // writes '<COL/>' instead: NOME = 'X' gives <NOME>X</NOME>, NOME null gives <NOME/>.
        // Column names are double-quoted so they match exactly.
        StringBuilder sb = new StringBuilder("cast('<" + raiz + ">'");
        for (String col : colunas) {
            sb.append("\n            || coalesce('<").append(col).append(">' || ").append(linha).append(".\"").append(col)
                    .append("\" || '</").append(col).append(">', '<").append(col).append("/>')");
        }
        sb.append("\n            || '</").append(raiz).append(">' as VARCHAR(16384))");
        return sb.toString();
    }
}
