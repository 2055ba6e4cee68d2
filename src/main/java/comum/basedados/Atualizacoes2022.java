/*
 * Holds a list of one-off database upgrade steps. Each step is an anonymous Atualizacao whose
 * atualizar method adds columns or tables, seeds lookup rows, or rewrites accounting, revenue and
 * SIOPS links, mostly for exercise 2022. The constructor captures the Acesso and builds the
 * atualizacoes array in declaration order. Each step opens its own transaction from that Acesso
 * and closes it in a finally block. Several steps first fetch the sysdba password over a normal
 * connection, log a cloned Acesso in with it, and run DDL or bulk loads over the clone's
 * connection. Steps share no Java state beyond the captured Acesso, so a later step sees only what
 * earlier steps left in the database, such as the account that one step inserts and a later step
 * re-parents.
 */
package comum.basedados;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;
import comum.basedados.siconfi.Siconfi2022;

import eddydata.usuario.v2.DlgSysdbaFirebird;
import eddydata.usuario.v2.UsuarioRotinaFirebird;

import java.awt.Frame;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Atualizacoes2022 {

    /**
     * Upgrade steps, in the order they are declared in the constructor. The field is assigned in
     * the constructor and stays null until an instance has been built there. Nothing here runs the
     * steps; each entry only does database work when its atualizar method is called.
     */
    Atualizacao[] atualizacoes;

    /**
     * Forwards to Atualizacoes2.atualizarPermissoes with the same Acesso and lets its SQLException
     * propagate unchanged. It adds no logic of its own, so any permission work for this group of
     * steps is whatever that method does with the given Acesso.
     */
    static void atualizarPermissoes(Acesso a) throws SQLException {
        Atualizacoes2.atualizarPermissoes(a);
    }

    /**
     * Builds every step eagerly but runs none of them: each anonymous Atualizacao only captures a,
     * and its SQL is sent when atualizar is invoked. Because all the closures share a, it has to
     * stay usable for as long as any step in the array may still be run.
     */
    public Atualizacoes2022(Acesso a) {
        atualizacoes = new Atualizacao[]{
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Opens a dedicated transaction for this step. The finally block closes it
                        // whether or not the ALTER succeeds, and when the column is already
                        // present the step commits nothing at all.
                        Connection c = a.novaTransacao();
                        try {
                            // campoExiste guards the ALTER, so running this step on a database
                            // that already has ATUALIZAR_ATA_REGISTRO issues no DDL instead of
                            // trying to add the same column a second time.
                            if (!a.campoExiste("LICITACAO_CONFIGURACAO", "ATUALIZAR_ATA_REGISTRO")) {
                                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD ATUALIZAR_ATA_REGISTRO CHAR(1)";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                // The DDL is committed right away; the Statement is not closed on
                                // its own and is released when the connection is closed in the
                                // finally block.
                                c.commit();
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Works on exercise 2021 rows for orgao '020000'. If the mes = 0 razao row
                        // of the 5311 account sums to zero, the mes = 0 razao rows of the 5317
                        // account are re-pointed to 5311. The same test then runs for the 5321 and
                        // 5327 pair.
                        Connection c = a.novaTransacao();
                        try {
                            // Both ids start at 0. That value stays in the SQL when no 2021
                            // nivel-6 account with the prefix exists, and the later queries then
                            // look for id_regplano = 0.
                            int idRegPlano5311 = 0;
                            int idRegPlano5317 = 0;
                            /*Recupera o conta 5311 e 5317*/
                            String sql = " select ID_REGPLANO from contabil_plano_conta p\n" +
                                    " where p.id_plano like '5311%' and p.id_exercicio = 2021 and nivel = 6 ";
                            // The LIKE pattern with a trailing % matches any nivel-6 2021 code
                            // that starts with 5311, so a code such as 531100000 qualifies as well
                            // as longer ones.
                            ResultSet rs = c.createStatement().executeQuery(sql);
                            // Only the first matching row is read. If several nivel-6 accounts
                            // start with 5311, which one is taken depends on the order the
                            // database returns them, because the query has no ORDER BY.
                            if(rs.next()){
                                idRegPlano5311 = rs.getInt("ID_REGPLANO");
                            }
                            // Closing the statement through the ResultSet also closes that
                            // ResultSet. Each lookup therefore frees its cursor before rs is
                            // reused for the next query.
                            rs.getStatement().close();
                            sql = " select ID_REGPLANO from contabil_plano_conta p\n" +
                                    " where p.id_plano like '5317%' and p.id_exercicio = 2021 and nivel = 6 ";
                            rs = c.createStatement().executeQuery(sql);
                            if(rs.next()){
                                idRegPlano5317 = rs.getInt("ID_REGPLANO");
                            }
                            rs.getStatement().close();
                            // Adds the debit and credit of the 5311 mes = 0 row. For example,
                            // vl_debito 0.00 and vl_credito 0.00 give 0.00 and the move below
                            // runs, while 120.50 and 0.00 give 120.50 and nothing changes. If
                            // either column is NULL the SQL sum is NULL, getDouble reads that as
                            // 0.0, and the move also runs.
                            sql = " select r.vl_debito + r.vl_credito as valor from contabil_razao r\n" +
                                    " where r.id_regplano  = "+idRegPlano5311+"and r.id_exercicio = 2021 and r.mes = 0 and r.id_orgao = '020000' ";
                            rs = c.createStatement().executeQuery(sql);
                            // When there is no mes = 0 razao row for 5311 at all, rs.next() is
                            // false and the 5317 rows are left where they are.
                            if(rs.next()){
                                if(rs.getDouble("VALOR") == 0.00){
                                    // Re-points every 2021 mes = 0 razao row of the 5317 account
                                    // for orgao '020000' to the 5311 account. It is committed at
                                    // once, so nothing in the 5321 pass below can roll it back.
                                    sql = "update contabil_razao set id_regplano = "+idRegPlano5311+" where id_regplano = "+idRegPlano5317+" and id_orgao = '020000' and id_exercicio = 2021 and mes = 0";
                                    Statement comando = c.createStatement();
                                    comando.executeUpdate(sql);
                                    c.commit();
                                }
                            }
                            rs.getStatement().close();
                            // Second pass with the same shape as the first, for the 5321 and 5327
                            // accounts. Its update gets its own commit, and the first pass's
                            // commit stands whether or not this one runs.
                            int idRegPlano5321 = 0;
                            int idRegPlano5327 = 0;
                            /*Recupera o conta 5321 e 5327*/
                            sql = " select ID_REGPLANO from contabil_plano_conta p\n" +
                                    " where p.id_plano like '5321%' and p.id_exercicio = 2021 and nivel = 6 ";
                            rs = c.createStatement().executeQuery(sql);
                            if(rs.next()){
                                idRegPlano5321 = rs.getInt("ID_REGPLANO");
                            }
                            rs.getStatement().close();
                            sql = " select ID_REGPLANO from contabil_plano_conta p\n" +
                                    " where p.id_plano like '5327%' and p.id_exercicio = 2021 and nivel = 6 ";
                            rs = c.createStatement().executeQuery(sql);
                            if(rs.next()){
                                idRegPlano5327 = rs.getInt("ID_REGPLANO");
                            }
                            rs.getStatement().close();
                            sql = " select  r.vl_debito + r.vl_credito as valor from contabil_razao r\n" +
                                    " where r.id_regplano  = "+idRegPlano5321+"and r.id_exercicio = 2021 and r.mes = 0 and r.id_orgao = '020000' ";
                            rs = c.createStatement().executeQuery(sql);
                            if(rs.next()){
                                // Same zero test as for 5311: a zero or NULL sum on the 5321 mes =
                                // 0 row moves the 5327 mes = 0 rows of orgao '020000' onto 5321.
                                if(rs.getDouble("VALOR") == 0.00){
                                    sql = "update contabil_razao set id_regplano = "+idRegPlano5321+" where id_regplano = "+idRegPlano5327+" and id_orgao = '020000' and id_exercicio = 2021 and mes = 0";
                                    Statement comando = c.createStatement();
                                    comando.executeUpdate(sql);
                                    c.commit();
                                }
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            // Removes each occurrence of the character given in the literal from
                            // ID_PLANO on the 2022 rows of CONTABIL_PLANO_CONTA_ANTERIOR. The LIKE
                            // filter limits the UPDATE to rows that contain that character, and
                            // REPLACE with an empty string shortens the code by one character per
                            // occurrence. Because this is a plain Statement, the character is
                            // literal text and not a parameter marker.
                            String sql = "UPDATE CONTABIL_PLANO_CONTA_ANTERIOR C SET C.ID_PLANO = REPLACE(C.ID_PLANO,'?','') WHERE C.ID_EXERCICIO = 2022 AND C.ID_PLANO LIKE '%?%'";
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Makes sure a 2022 nivel-6 account 622920200 exists. It then re-points
                        // either the debit or the credit side of 2022 event items from an older
                        // nivel-6 account to a newer one, with one UPDATE per event type.
                        Connection c = a.novaTransacao();
                        try {
                            String sql = " select ID_REGPLANO from contabil_plano_conta p\n" +
                                    " where p.id_plano like '622920200%' and p.id_exercicio = 2022 and nivel = 6 ";
                            ResultSet rs = c.createStatement().executeQuery(sql);
                            // The insert runs only when no 2022 nivel-6 row with a code starting
                            // with 622920200 exists, so running the step again does not add a
                            // second copy of the account.
                            if (!rs.next()) {
                                sql = " select ID_REGPLANO from contabil_plano_conta p\n" +
                                        " where p.id_plano like '622920%' and p.id_exercicio = 2022 and nivel = 5 ";
                                // The 2022 nivel-5 account whose code starts with 622920 becomes
                                // the parent. If there is none, no insert happens, and the updates
                                // below that target 622920200 find no such account.
                                ResultSet rs1 = c.createStatement().executeQuery(sql);
                                if (rs1.next()) {
                                    int id_parente = rs1.getInt("ID_REGPLANO");

                                    // ID_REGPLANO is one above the current maximum across all
                                    // exercises; a maximum of 48210 gives 48211. The row is
                                    // written with nivel '6' and exercise 2022, the same values
                                    // the existence check above looks for, and with ESCRITURACAO
                                    // 'S'.
                                    sql = "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, NIVEL, SISTEMA, " +
                                            "DISCRIMINACAO, TIPO_CONTA, NATUREZA, COMPETENCIA, ID_EXERCICIO, SUPERAVIT, ESCRITURACAO, VAR_NAT_SALDO, " +
                                            "TIPO_MOVIMENTACAO, ENCERRAMENTO, CONTA_CORRENTE, \n" +
                                            "DIVIDA_CONSOLIDADA, VIDA_UTIL, PORC_RESIDUAL)" +
                                            " VALUES((SELECT max(ID_REGPLANO) + 1 FROM CONTABIL_PLANO_CONTA), " +
                                            "'622920200', "+id_parente+", 'CONTRAPARTIDA DE EMPENHOS LIQUIDADOS PAGOS', '6', 'O', '', NULL, 'D', 2022, 2022, NULL," +
                                            " 'S', 'NIS', 'UD', 'M14', '16', NULL, 0.0, 0.0);";
                                    Statement comando = c.createStatement();
                                    comando.executeUpdate(sql);
                                    // The new account is committed on its own, so it stays stored
                                    // even if one of the event updates that follow throws before
                                    // the final commit.
                                    c.commit();
                                }
                            }
                            // Each UPDATE below has the same shape. Items whose event (matched on
                            // id_evento) has the given tipo_evento in 2022, and whose credit or
                            // debit is the old nivel-6 account, are re-pointed to the new nivel-6
                            // account. Here PGE credits move from 821140000 to 821140200. If the
                            // new account is missing, its subquery yields NULL and matching items
                            // get NULL. If the old account is missing, the comparison with NULL
                            // matches no item.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140200' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PGE' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // PEE credits move from 821140000 to 821140200, under the same rule as
                            // the PGE update above.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140200' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PEE' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // RTA credits move from 622920103 to 622920200, the account this step
                            // may just have inserted. That is why the insert comes before any
                            // update that uses it.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920200' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'RTA' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920103' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // PGO credits move from 821140000 to 821140100. PGO items are matched
                            // again further down on their debit side, so one item can be changed
                            // by both updates.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140100' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PGO' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // PGA credits move from 622920103 to 622920200. PGA debits are handled
                            // separately below with a different pair of accounts.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920200' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PGA' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920103' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // DRP credits move from 821140000 to 821140100.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140100' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'DRP' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // PRN credits follow the same 821140000 to 821140100 move as DRP and
                            // PGO.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140100' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PRN' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // RED credits move from 821140000 to 821140200, the same target as PGE
                            // and PEE.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140200' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'RED' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // PGR credits move from 821140000 to 821140100.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140100' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PGR' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // From here the debit side is rewritten. RET debits move from
                            // 622920103 to 622920200. Credit and debit are separate columns, so a
                            // credit update earlier never matches on id_debito, and the reverse is
                            // also true.
                            sql = "update contabil_evento_item set id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920200' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'RET' and e.id_exercicio = 2022)\n" +
                                    "and id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920103' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // PGO debits move from 622920103 to 622920200, alongside the PGO
                            // credit change made above.
                            sql = "update contabil_evento_item set id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920200' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PGO' and e.id_exercicio = 2022)\n" +
                                    "and id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920103' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // PGA debits move from 821140000 to 821140100.
                            sql = "update contabil_evento_item set id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140100' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'PGA' and e.id_exercicio = 2022)\n" +
                                    "and id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // LEA debits move from 622920103 to 622920105.
                            sql = "update contabil_evento_item set id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920105' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'LEA' and e.id_exercicio = 2022)\n" +
                                    "and id_debito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '622920103' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);

                            // ROR credits move from 721110000 to 821140400. This is the last of
                            // the fourteen item updates in this step.
                            sql = "update contabil_evento_item set id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '821140400' and p.id_exercicio = 2022 and p.nivel = 6)\n" +
                                    "where id_evento = (select e.id_evento from contabil_evento e where e.id_evento = contabil_evento_item.id_evento and e.tipo_evento = 'ROR' and e.id_exercicio = 2022)\n" +
                                    "and id_credito = (select p.id_regplano from contabil_plano_conta p " +
                                    "where p.id_plano = '721110000' and p.id_exercicio = 2022 and p.nivel = 6);";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            // One commit makes all fourteen item updates permanent together. If
                            // one of them throws, this commit is never reached and none of those
                            // updates is committed by the step.
                            c.commit();
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Inserts a nivel-5 copy of the 2022 account 622920200 under the 2022
                        // nivel-4 account 622920000. It then hangs the original nivel-6 row
                        // beneath that copy.
                        Connection c = a.novaTransacao();
                        try {
                            String sql = "SELECT ID_PLANO, NOME, DISCRIMINACAO, COMPETENCIA, ID_EXERCICIO\n" +
                                    "\tFROM CONTABIL_PLANO_CONTA\n" +
                                    "\tWHERE ID_PLANO = '622920200'\n" +
                                    "\tAND ID_EXERCICIO = 2022\n" +
                                    "\tAND nivel = 6";
                            ResultSet rs = c.createStatement().executeQuery(sql);
                            // Runs only when the 2022 nivel-6 row for 622920200 exists. That row's
                            // values are read from rs while the INSERT text is built, so the copy
                            // carries its code, name, discrimination, competence and exercise.
                            if (rs.next()) {
                                // The new id is max(ID_REGPLANO) + 1, the literal '5' sets its
                                // level, and ESCRITURACAO is 'N'. Util.quotarStr is applied to
                                // each text column before it is placed in the SQL. If no nivel-4
                                // 622920000 row exists for 2022, the parent subquery yields NULL.
                                sql = "INSERT INTO CONTABIL_PLANO_CONTA (ID_REGPLANO, ID_PLANO, ID_PARENTE, NOME, NIVEL, DISCRIMINACAO, COMPETENCIA, ID_EXERCICIO, ESCRITURACAO) VALUES (\n" +
                                        "(SELECT max(ID_REGPLANO) + 1 FROM CONTABIL_PLANO_CONTA), " +
                                        Util.quotarStr(rs.getString("ID_PLANO")) + ", " +
                                        "(SELECT ID_REGPLANO FROM CONTABIL_PLANO_CONTA WHERE ID_PLANO = '622920000' AND ID_EXERCICIO = 2022 AND nivel = 4)" + ", " +
                                        Util.quotarStr(rs.getString("NOME")) + ", " +
                                        "'5', " +
                                        Util.quotarStr(rs.getString("DISCRIMINACAO")) + ", " +
                                        rs.getInt("COMPETENCIA") + ", " +
                                        rs.getInt("ID_EXERCICIO") + ", " +
                                        "'N')";
                                c.createStatement().executeUpdate(sql);
                                // This commit has to come before the UPDATE. The update finds the
                                // new row again as max(ID_REGPLANO), which is the just-inserted id
                                // only while no higher id has been added since. For example, a
                                // maximum of 48211 gives the copy 48212, and the nivel-6 row's
                                // ID_PARENTE becomes 48212.
                                c.commit();

                                sql = "UPDATE CONTABIL_PLANO_CONTA SET ID_PARENTE = (SELECT max(ID_REGPLANO) FROM CONTABIL_PLANO_CONTA) WHERE ID_PLANO = '622920200' AND ID_EXERCICIO = 2022 AND NIVEL = 6";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Rebuilds CONTABIL_RECEITA_ANTERIOR for 2022. Each entry of mapa produces
                        // at most one row that stores the old revenue code as ID_RECEITA next to
                        // the id of a 2022 CONTABIL_RECEITA row found through the new code.
                        Connection c = a.novaTransacao();
                        //Mapa com antigo como key e novo como value
                        HashMap<String, String> mapa = new HashMap<String, String>();
                        // A HashMap keeps one value per key, so an old code put twice keeps the
                        // later value. Values may repeat: 11280193002 and 11280199001 both map to
                        // 11210103001, giving two rows with the same ID_REGRECEITA and different
                        // ID_RECEITA.
                        mapa.put("17280111001", "17215001001");
                        mapa.put("17280121001", "17215101001");
                        mapa.put("17280121003", "17215101003");
                        mapa.put("17280131001", "17215201001");
                        mapa.put("17180151001", "17115201001");
                        mapa.put("17180221001", "17125101001");
                        mapa.put("17180261001", "17125241001");
                        mapa.put("17189911012", "17195801001");
                        mapa.put("17280141001", "17215301001");
                        mapa.put("17180121001", "17115111001");
                        mapa.put("17180131001", "17115121001");
                        mapa.put("17180141001", "17115131001");
                        mapa.put("11280113001", "11215003002");
                        mapa.put("11280114001", "11215004001");
                        mapa.put("11280191001", "11215001002");
                        mapa.put("11280191002", "11210101001");
                        mapa.put("11280191003", "11210101002");
                        mapa.put("11280191004", "11210101003");
                        mapa.put("11280191005", "11210101004");
                        mapa.put("11280191006", "11210101005");
                        mapa.put("11280191008", "11210101006");
                        mapa.put("11280191020", "11210101007");
                        mapa.put("11280191022", "11210101009");
                        mapa.put("11280192000", "11210102001");
                        mapa.put("11280193002", "11210103001");
                        mapa.put("11280194002", "11210104001");
                        mapa.put("11280199001", "11210103001");
                        mapa.put("11280199003", "11215003002");
                        mapa.put("11280291001", "11220101001");
                        mapa.put("11280291002", "11220101002");
                        mapa.put("11280291003", "11220101003");
                        mapa.put("11280291006", "11220101004");
                        mapa.put("11280293004", "11220103004");
                        mapa.put("11380413001", "11315303001");
                        mapa.put("11380414001", "11315304001");
                        mapa.put("11380419001", "11315303001");
                        mapa.put("11389914001", "11319904001");
                        mapa.put("11389919001", "11319903001");
                        mapa.put("13100211003", "13110201001");
                        mapa.put("13100214001", "13110204001");
                        mapa.put("13220011001", "13220101001");
                        mapa.put("17180311001", "17135011001");
                        mapa.put("17180311002", "17135011002");
                        mapa.put("17180311003", "17135021001");
                        mapa.put("17180311005", "17135021002");
                        mapa.put("17180311006", "17135031003");
                        mapa.put("17180311007", "17135021003");
                        mapa.put("17180311008", "17135041001");
                        mapa.put("17180311009", "17135051001");
                        mapa.put("17180311010", "17135031002");
                        mapa.put("17180311014", "17135021004");
                        mapa.put("17180311022", "17135021006");
                        mapa.put("17180311024", "17135021005");
                        mapa.put("17180511001", "17145001001");
                        mapa.put("17180531001", "17145201001");
                        mapa.put("17180541001", "17145301001");
                        mapa.put("17180591002", "17149901001");
                        mapa.put("17180591004", "17149901002");
                        mapa.put("17181211001", "17165001001");
                        mapa.put("17181211003", "17165001002");
                        mapa.put("17181211004", "17165001003");
                        mapa.put("17181211005", "17165001004");
                        mapa.put("17181211007", "17165001005");
                        mapa.put("17181211011", "17165001006");
                        mapa.put("17189911002", "17199901002");
                        mapa.put("17280311001", "17235001001");
                        mapa.put("17280311002", "17235001002");
                        mapa.put("17280311003", "17235001003");
                        mapa.put("17280311004", "17235001004");
                        mapa.put("17280311006", "17235001005");
                        mapa.put("17280711001", "17295101001");
                        mapa.put("17280711002", "17295101002");
                        mapa.put("17280711003", "17295101003");
                        mapa.put("17580111001", "17515001001");
                        mapa.put("17580111002", "17515001002");
                        mapa.put("19100111005", "19110101003");
                        mapa.put("19100111006", "19110101004");
                        mapa.put("19100111007", "19110101005");
                        mapa.put("19100111015", "19110101006");
                        mapa.put("19100111016", "19110101007");
                        mapa.put("19100113001", "19110103001");
                        mapa.put("19100114001", "19110104001");
                        mapa.put("19100911001", "19110901001");
                        mapa.put("19280291001", "19229901001");
                        mapa.put("19280291003", "19229901002");
                        mapa.put("19280291005", "19229901003");
                        mapa.put("19280291020", "19229901001");
                        mapa.put("19280291026", "19229901004");
                        mapa.put("19300211002", "19310211002");
                        mapa.put("19300211003", "19310211003");
                        mapa.put("19901221001", "19991221001");
                        mapa.put("19909911008", "19999921001");
                        mapa.put("19909911022", "19999921004");
                        mapa.put("19909911024", "19999921002");
                        mapa.put("19909911025", "19999921003");
                        mapa.put("19909913003", "19110104003");
                        mapa.put("19909913004", "19999923001");
                        mapa.put("19909913005", "19110103004");
                        mapa.put("19909913007", "19999923002");
                        mapa.put("19909913009", "19110103006");
                        mapa.put("19909913011", "13110203001");
                        mapa.put("19909913014", "23110603001");
                        mapa.put("19909914002", "19110103003");
                        mapa.put("19909914003", "19229904001");
                        mapa.put("19909914004", "19999924001");
                        mapa.put("19909914005", "19110104004");
                        mapa.put("19909914006", "19110104005");
                        mapa.put("19909914007", "19999924002");
                        mapa.put("19909914009", "19110104006");
                        mapa.put("19909914014", "23110603002");
                        mapa.put("19909919002", "19229903001");
                        mapa.put("19909919003", "19110103003");
                        mapa.put("19909919004", "19999923006");
                        mapa.put("19909919005", "19110103004");
                        mapa.put("19909919006", "19110103005");
                        mapa.put("19909919007", "19999923007");
                        mapa.put("19909919008", "19110103006");
                        mapa.put("19909919015", "23110603003");
                        mapa.put("24180311003", "24115031001");
                        mapa.put("24180311004", "24115011001");
                        mapa.put("24180311007", "24115011001");
                        mapa.put("24180311009", "24115011001");
                        mapa.put("24180311011", "24115021001");
                        mapa.put("19100611001", "19110611001");
                        mapa.put("19280111001", "19219901006");
                        mapa.put("19909911004", "19999921008");
                        mapa.put("19909911006", "19999921010");
                        mapa.put("19909911033", "19999921007");

                        mapa.put("17180151002", "17115201002");
                        mapa.put("17280111002", "17215001002");
                        mapa.put("17280121002", "17215101002");
                        mapa.put("17280131002", "17215201002");
                        mapa.put("17180121002", "17115111002");
                        mapa.put("19909911001", "19999921009");
                        mapa.put("19909911003", "19999921005");
                        mapa.put("17189911004", "17199901001");
                        mapa.put("17780191001", "17919901003");
                        mapa.put("19100111002", "19110101002");
                        mapa.put("13100111004", "13100111001");
                        mapa.put("17481011004", "17419901005");
                        mapa.put("17780191004", "17919901005");
                        mapa.put("19280111003", "19219901003");
                        mapa.put("19280111012", "19219901004");
                        mapa.put("19280111015", "19219901005");
                        mapa.put("19909913015", "19999923003");
                        mapa.put("19909913062", "19999923004");
                        mapa.put("19909914015", "19999924003");
                        mapa.put("19909914058", "19999924004");
                        mapa.put("19300211001", "19310211001");
                        mapa.put("17780191011", "17919901004");
                        mapa.put("19280111002", "19219901002");
                        mapa.put("17780191006", "17919901006");
                        mapa.put("19909911002", "19999921006");
                        mapa.put("17780191009", "17919901002");
                        mapa.put("17180231001", "17125211001");
                        mapa.put("19100111001", "19110101001");
                        mapa.put("19909913001", "19110103002");
                        mapa.put("19909919001", "19110103002");
                        mapa.put("11280191007", "11210101010");
                        mapa.put("11280193009", "11210103002");
                        mapa.put("11280199009", "11210103002");
                        mapa.put("11280194009", "11210104002");
                        mapa.put("11280193007", "11210103003");
                        mapa.put("11280199007", "11210103003");
                        mapa.put("11280194007", "11210104003");
                        mapa.put("11280193011", "11210103004");
                        mapa.put("11280199011", "11210103004");
                        mapa.put("11280194011", "11210104004");
                        mapa.put("11280193012", "11210103005");
                        mapa.put("11280199017", "11210103005");
                        mapa.put("11280194013", "11210104005");
                        mapa.put("11280193014", "11210103006");
                        mapa.put("11280199013", "11210103006");
                        mapa.put("11280194015", "11210104006");
                        mapa.put("11280193003", "11210103007");
                        mapa.put("11280199002", "11210103007");
                        mapa.put("11280194003", "11210104007");
                        mapa.put("11389913001", "11319903001");
                        mapa.put("11380213001", "11315103001");
                        mapa.put("11380219001", "11315103001");
                        mapa.put("11380214001", "11315104001");
                        mapa.put("11180113005", "11125003003");
                        mapa.put("11180119005", "11125003003");
                        mapa.put("11180114005", "11125004003");
                        mapa.put("11280193016", "11210103008");
                        mapa.put("11280199015", "11210103008");
                        mapa.put("11280194017", "11210104008");
                        mapa.put("11280299004", "11220103004");
                        mapa.put("11280294004", "11220104004");
                        mapa.put("19100113002", "19110103007");
                        mapa.put("19100119002", "19110103007");
                        mapa.put("19100114002", "19110104007");
                        mapa.put("19909913042", "19110103009");
                        mapa.put("19909919034", "19110103009");
                        mapa.put("19909914038", "19110104009");
                        mapa.put("19909913044", "19999923013");
                        mapa.put("19909919036", "19999923013");
                        mapa.put("19909914040", "19999924008");
                        mapa.put("19909913046", "19999923014");
                        mapa.put("19909919038", "19999923014");
                        mapa.put("19909914042", "19999924009");
                        mapa.put("19909913056", "19999923015");
                        mapa.put("19909919050", "19999923015");
                        mapa.put("19909914052", "19999924010");
                        mapa.put("19909913048", "19999923016");
                        mapa.put("19909919040", "19999923016");
                        mapa.put("19909914044", "19999924011");
                        mapa.put("19909913050", "19999923017");
                        mapa.put("19909919042", "19999923017");
                        mapa.put("19909914046", "19999924012");
                        mapa.put("19909913052", "19999923018");
                        mapa.put("19909919044", "19999923018");
                        mapa.put("19909914048", "19999924013");

                        mapa.put("11180111001", "11125001001");
                        mapa.put("11180112001", "11125002001");
                        mapa.put("11180113001", "11125003001");
                        mapa.put("11180113003", "11125003002");
                        mapa.put("11180114001", "11125004001");
                        mapa.put("11180114003", "11125004002");
                        mapa.put("11180119001", "11125003001");
                        mapa.put("11180141001", "11125301001");
                        // An entry may map a code to itself, as here. It is handled like any other
                        // entry and yields a row whose ID_RECEITA equals the code used for the
                        // lookup.
                        mapa.put("11130311001", "11130311001");
                        mapa.put("11130341001", "11130341001");
                        mapa.put("11130341002", "11130341002");
                        mapa.put("11130341003", "11130341003");
                        mapa.put("11180231001", "11145111001");
                        mapa.put("11180231002", "11145111002");
                        mapa.put("11180231003", "11145111003");
                        mapa.put("11180231006", "11145111004");
                        mapa.put("11180231007", "11145111005");
                        mapa.put("11180231009", "11145111006");
                        mapa.put("11180231008", "11145111007");
                        mapa.put("11180232001", "11145112001");
                        mapa.put("11180233001", "11145113001");
                        mapa.put("11180233002", "11145113002");
                        mapa.put("11180233003", "11145113003");
                        mapa.put("11180233004", "11145113004");
                        mapa.put("11180234001", "11145114001");
                        mapa.put("11180234002", "11145114002");
                        mapa.put("11180234004", "11145114004");
                        mapa.put("11180239001", "11145113001");
                        mapa.put("11180239002", "11145113002");
                        mapa.put("11180239003", "11145113004");
                        mapa.put("24281091002", "24229901002");
                        mapa.put("24281091001", "24229901001");
                        mapa.put("24181091012", "24149901004");
                        mapa.put("24181091008", "24149901003");
                        mapa.put("24181091002", "24149901002");
                        mapa.put("24181091001", "24149901001");
                        mapa.put("24181021003", "24145101002");
                        mapa.put("24181021006", "24145101001");
                        mapa.put("23000611001", "23110601005");
                        mapa.put("23000611003", "23110601003");
                        mapa.put("23000611002", "23110601002");
                        mapa.put("22200011001", "22210101002");
                        mapa.put("19909913002", "19229903001");
                        mapa.put("19909914001", "19110104002");
                        mapa.put("19909913006", "19110103005");
                        mapa.put("17780191002", "17919901001");
                        mapa.put("17400011006", "17419901006");
                        mapa.put("17400011001", "17419901004");
                        mapa.put("17400011007", "17419901003");
                        mapa.put("17400011004", "17419901002");
                        mapa.put("17400011002", "17419901001");
                        mapa.put("17281091004", "17249901002");
                        mapa.put("17281091003", "17249901001");
                        mapa.put("17281021002", "17245101003");
                        mapa.put("17281021009", "17245101002");
                        mapa.put("17281021001", "17245101001");
                        mapa.put("17181091010", "17179901006");
                        mapa.put("17181091005", "17179901005");
                        mapa.put("17181091004", "17179901004");
                        mapa.put("17181091003", "17179901003");
                        mapa.put("17181091002", "17179901002");
                        mapa.put("17181091001", "17179901001");
                        mapa.put("17180591001", "17149901003");
                        mapa.put("17180311036", "17135031001");
                        mapa.put("14000011001", "14110101001");
                        mapa.put("13290011002", "13299901002");
                        mapa.put("13210051124", "13210501124");
                        mapa.put("13210051111", "13210501111");
                        mapa.put("13210051085", "13210501085");
                        mapa.put("13210051088", "13210501088");
                        mapa.put("13210051079", "13210501079");
                        mapa.put("13210051078", "13210501078");
                        mapa.put("13210051076", "13210501076");
                        mapa.put("13210051057", "13210501057");
                        mapa.put("13210051055", "13210501055");
                        mapa.put("13210051052", "13210501052");
                        mapa.put("13210051050", "13210501050");
                        mapa.put("13210051049", "13210501049");
                        mapa.put("13210051046", "13210501046");
                        mapa.put("13210051045", "13210501045");
                        mapa.put("13210051044", "13210501044");
                        mapa.put("13210051043", "13210501043");
                        mapa.put("13210051042", "13210501042");
                        mapa.put("13210051041", "13210501041");
                        mapa.put("13210051040", "13210501040");
                        mapa.put("13210051039", "13210501039");
                        mapa.put("13210051037", "13210501037");
                        mapa.put("13210051036", "13210501036");
                        mapa.put("13210051035", "13210501035");
                        mapa.put("13210051034", "13210501034");
                        mapa.put("13210051032", "13210501032");
                        mapa.put("13210051030", "13210501030");
                        mapa.put("13210051026", "13210501026");
                        mapa.put("13210051023", "13210501023");
                        mapa.put("13210051022", "13210501022");
                        mapa.put("13210051019", "13210501019");
                        mapa.put("13210051018", "13210501018");
                        mapa.put("13210051013", "13210501013");
                        mapa.put("13210051003", "13210501003");
                        mapa.put("13210011030", "13210101030");
                        mapa.put("13210011014", "13210101014");

                        mapa.put("11180143001", "11125303001");
                        mapa.put("11180144001", "11125304001");
                        mapa.put("11180149001", "11125303001");
                        mapa.put("11180234003", "11145114003");
                        mapa.put("11280193019", "11210103009");
                        mapa.put("19909919009", "13110203001");

                        mapa.put("19909913010", "19110103008");
                        mapa.put("19909919014", "19110103008");
                        mapa.put("19909914010", "19110104008");
                        mapa.put("19909913038", "19999923011");
                        mapa.put("19909919030", "19999923011");
                        mapa.put("19909914034", "19999924006");
                        mapa.put("19909913040", "19999923012");
                        mapa.put("19909919032", "19999923012");
                        mapa.put("19909914036", "19999924007");
                        mapa.put("11180143000", "11125303001");
                        mapa.put("19909913008", "22210103001");
                        mapa.put("11280119000", "11215003001");
                        mapa.put("19909919013", "22210103001");
                        mapa.put("19909914008", "22210103002");
                        mapa.put("19909913060", "23110603004");
                        mapa.put("19909919055", "23110603006");
                        mapa.put("19909914056", "23110603005");
                        mapa.put("19909913061", "23110603007");
                        mapa.put("19909919056", "23110603009");
                        mapa.put("19909914057", "23110603008");
                        mapa.put("19909913016", "19999923005");
                        mapa.put("19909919048", "19999923005");
                        mapa.put("19909914016", "19999924005");
                        mapa.put("19909913057", "19999923020");
                        mapa.put("19909919052", "19999923020");
                        mapa.put("19909914053", "19999924015");
                        mapa.put("19909913058", "19999923021");
                        mapa.put("19909919053", "19999923021");
                        mapa.put("19909914054", "19999924016");
                        mapa.put("19909913059", "19999923022");
                        mapa.put("19909919054", "19999923022");
                        mapa.put("19909914055", "19999924017");
                        mapa.put("19909919010", "19999923003");
                        mapa.put("19909913063", "19999923023");
                        mapa.put("19909919057", "19999923023");
                        mapa.put("19909914060", "19999924018");


                        try {
                            // Clears the 2022 rows first and commits, so the loop starts from no
                            // 2022 rows. If the loop fails later, the deletion is already
                            // committed while the inserts made so far are not committed by this
                            // step.
                            String sql1 = "DELETE FROM CONTABIL_RECEITA_ANTERIOR WHERE ID_EXERCICIO = 2022";
                            c.createStatement().executeUpdate(sql1);
                            c.commit();

                            // HashMap iteration order is unspecified, so the order in which rows
                            // are inserted, and which generated id each one receives, can differ
                            // from one run to the next.
                            for (Map.Entry<String, String> set : mapa.entrySet()) {
                                // Matches on the first 8 characters of the new code. Java
                                // substring(0, 8) and SQL substring(from 1 for 8) cover the same
                                // characters. For example, new code 17215001001 gives 17215001,
                                // and the highest 2022 ID_REGRECEITA whose ID_RECEITA starts with
                                // 17215001 is chosen. The values in mapa have 11 digits, so
                                // substring(0, 8) stays in range.
                                String sql = "SELECT max(ID_REGRECEITA) as ID \n" +
                                        "FROM CONTABIL_RECEITA\n" +
                                        "WHERE substring(ID_RECEITA from 1 for 8) = '" + set.getValue().substring(0, 8) + "'" +
                                        "\nAND ID_EXERCICIO = 2022";
                                ResultSet rs = c.createStatement().executeQuery(sql);
                                // MAX over no rows is NULL, and getInt turns SQL NULL into 0.
                                // Codes with no 2022 receita under that prefix are therefore
                                // skipped by the > 0 test.
                                if (rs.next() && rs.getInt("ID") > 0) {
                                    String sql_insert = "INSERT INTO CONTABIL_RECEITA_ANTERIOR(ID_REGRECEITA_ANTERIOR, ID_RECEITA, ID_REGRECEITA, ID_EXERCICIO) " +
                                            "VALUES(?, ?, ?, ?);";
                                    PreparedStatement ps = c.prepareStatement(sql_insert);
                                    // The key comes from Funcao.gerarIdRegPlano, called with this
                                    // same transaction, the key column and the table. The old code
                                    // goes into ID_RECEITA, the id found above into ID_REGRECEITA,
                                    // and 2022 into ID_EXERCICIO.
                                    ps.setInt(1, Funcao.gerarIdRegPlano(c, "ID_REGRECEITA_ANTERIOR", "CONTABIL_RECEITA_ANTERIOR"));
                                    ps.setString(2, set.getKey());
                                    ps.setInt(3, rs.getInt("ID"));
                                    ps.setInt(4, 2022);
                                    ps.executeUpdate();
                                }
                            }
                            // All inserts made by the loop are committed together here.
                            c.commit();

                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Fills CONTABIL_RECEITA.ID_REGPLANO for 2022 nivel-7 revenue rows that do
                        // not have it yet, taking the plan account from the value stored under the
                        // revenue code.
                        Connection c = a.novaTransacao();
                        //Mapa com a receita como key e a conta do plano como value
                        HashMap<String, String> mapa = new HashMap<String, String>();
                        // Many codes share one account; for example, every 17181091 entry in this
                        // map points to 112330800. A key put twice would keep only its last value.
                        mapa.put("13210011006", "741100000");

                        mapa.put("19210311001", "812150119");
                        mapa.put("19909911010", "812150301");
                        mapa.put("19229901009", "112319900");
                        mapa.put("19229901010", "112319900");
                        mapa.put("17181091001", "112330800");
                        mapa.put("17181091002", "112330800");
                        mapa.put("17181091003", "112330800");
                        mapa.put("17181091004", "112330800");
                        mapa.put("17181091005", "112330800");
                        mapa.put("17181091010", "112330800");
                        mapa.put("24149901003", "112330800");
                        mapa.put("24149901004", "112330800");
                        mapa.put("24149901005", "112330800");
                        mapa.put("24225401002", "112330800");
                        mapa.put("24229901006", "112330800");
                        mapa.put("24229901007", "112330800");
                        mapa.put("17179901003", "112330800");
                        mapa.put("17179901004", "112330800");
                        mapa.put("17179901005", "112330800");
                        mapa.put("17179901006", "112330800");
                        mapa.put("17249901002", "112330800");
                        mapa.put("24149901002", "112330800");
                        mapa.put("17249901001", "112330800");
                        mapa.put("24149901001", "112330800");
                        mapa.put("24145101002", "112330800");
                        mapa.put("24225301002", "112330800");
                        mapa.put("17179901001", "112330800");
                        mapa.put("17179901002", "112330800");
                        mapa.put("24181091003", "112330800");
                        mapa.put("24181091004", "112330800");
                        mapa.put("24181091008", "112330800");
                        mapa.put("24181091011", "112330800");
                        mapa.put("24145101001", "112330800");
                        mapa.put("24145201001", "112330800");
                        mapa.put("24181021007", "112330800");
                        mapa.put("24181051002", "112330800");
                        mapa.put("24181051003", "112330800");
                        mapa.put("24181051004", "112330800");
                        mapa.put("24181091001", "112330800");
                        mapa.put("24181091002", "112330800");
                        mapa.put("17281091024", "112330800");
                        mapa.put("24181021001", "112330800");
                        mapa.put("24181021003", "112330800");
                        mapa.put("24181021004", "112330800");
                        mapa.put("24181021005", "112330800");
                        mapa.put("24181021006", "112330800");
                        mapa.put("17281021001", "112340800");
                        mapa.put("17281021002", "112340800");
                        mapa.put("17281021008", "112340800");
                        mapa.put("17281021009", "112340800");
                        mapa.put("17281021010", "112340800");
                        mapa.put("17281091001", "112340800");
                        mapa.put("24229901004", "112340800");
                        mapa.put("24229901005", "112340800");
                        mapa.put("17245001002", "112340800");
                        mapa.put("17249901004", "112340800");
                        mapa.put("17249901005", "112340800");
                        mapa.put("17249901006", "112340800");
                        mapa.put("24229901001", "112340800");
                        mapa.put("24229901002", "112340800");
                        mapa.put("24229901003", "112340800");
                        mapa.put("24281091005", "112340800");
                        mapa.put("24225301001", "112340800");
                        mapa.put("17245101001", "112340800");
                        mapa.put("17245101002", "112340800");
                        mapa.put("17245101003", "112340800");
                        mapa.put("17249901003", "112340800");
                        mapa.put("24281061002", "112340800");
                        mapa.put("24281071001", "112340800");
                        mapa.put("24281071002", "112340800");
                        mapa.put("24281091001", "112340800");
                        mapa.put("24281091002", "112340800");
                        mapa.put("24281091003", "112340800");
                        mapa.put("24281011001", "112340800");
                        mapa.put("24281021001", "112340800");
                        mapa.put("24281021003", "112340800");
                        mapa.put("24281021004", "112340800");
                        mapa.put("24281021005", "112340800");
                        mapa.put("24281061001", "112340800");
                        mapa.put("17281091008", "112340800");
                        mapa.put("17281091009", "112340800");
                        mapa.put("17281091010", "112340800");
                        mapa.put("17281091011", "112340800");
                        mapa.put("17281091023", "112340800");
                        mapa.put("17281091025", "112340800");
                        mapa.put("17281091002", "112340800");
                        mapa.put("17281091003", "112340800");
                        mapa.put("17281091004", "112340800");
                        mapa.put("17281091005", "112340800");
                        mapa.put("17281091006", "112340800");
                        mapa.put("17281091007", "112340800");
                        mapa.put("13100214001", "112619900");
                        mapa.put("13100219001", "112619900");
                        mapa.put("19100113001", "112619900");
                        mapa.put("19100114001", "112619900");
                        mapa.put("19909913002", "112619900");
                        mapa.put("19909913003", "112619900");
                        mapa.put("19999923007", "112619900");
                        mapa.put("19999924001", "112619900");
                        mapa.put("19999924002", "112619900");
                        mapa.put("19999924003", "112619900");
                        mapa.put("19999924004", "112619900");
                        mapa.put("19999924005", "112619900");
                        mapa.put("19999923001", "112619900");
                        mapa.put("19999923002", "112619900");
                        mapa.put("19999923003", "112619900");
                        mapa.put("19999923004", "112619900");
                        mapa.put("19999923005", "112619900");
                        mapa.put("19999923006", "112619900");
                        mapa.put("19999921040", "112619900");
                        mapa.put("13110203001", "112619900");
                        mapa.put("13110204001", "112619900");
                        mapa.put("23110603001", "112619900");
                        mapa.put("23110603002", "112619900");
                        mapa.put("23110603003", "112619900");
                        mapa.put("19110109004", "112619900");
                        mapa.put("19110109005", "112619900");
                        mapa.put("19110109006", "112619900");
                        mapa.put("22210103001", "112619900");
                        mapa.put("22210103002", "112619900");
                        mapa.put("19999921039", "112619900");
                        mapa.put("19999921023", "112619900");
                        mapa.put("19999921024", "112619900");
                        mapa.put("19999921025", "112619900");
                        mapa.put("19999921026", "112619900");
                        mapa.put("19110109002", "112619900");
                        mapa.put("19110109003", "112619900");
                        mapa.put("19110104006", "112619900");
                        mapa.put("19999921017", "112619900");
                        mapa.put("19999921018", "112619900");
                        mapa.put("19999921020", "112619900");
                        mapa.put("19999921021", "112619900");
                        mapa.put("19999921022", "112619900");
                        mapa.put("19999921015", "112619900");
                        mapa.put("19999921016", "112619900");
                        mapa.put("19110104002", "112619900");
                        mapa.put("19110104003", "112619900");
                        mapa.put("19110104004", "112619900");
                        mapa.put("19110104005", "112619900");
                        mapa.put("19110103005", "112619900");
                        mapa.put("19110103006", "112619900");
                        mapa.put("19999921011", "112619900");
                        mapa.put("19999921012", "112619900");
                        mapa.put("19999921013", "112619900");
                        mapa.put("19999921014", "112619900");
                        mapa.put("19229903001", "112619900");
                        mapa.put("19229904001", "112619900");
                        mapa.put("19229909001", "112619900");
                        mapa.put("19110103002", "112619900");
                        mapa.put("19110103003", "112619900");
                        mapa.put("19110103004", "112619900");
                        mapa.put("19909919047", "112619900");
                        mapa.put("19909919049", "112619900");
                        mapa.put("19110103001", "112619900");
                        mapa.put("19110104001", "112619900");
                        mapa.put("19110613001", "112619900");
                        mapa.put("19110614001", "112619900");
                        mapa.put("19909919040", "112619900");
                        mapa.put("19909919041", "112619900");
                        mapa.put("19909919043", "112619900");
                        mapa.put("19909919044", "112619900");
                        mapa.put("19909919045", "112619900");
                        mapa.put("19909919046", "112619900");
                        mapa.put("19909919031", "112619900");
                        mapa.put("19909919033", "112619900");
                        mapa.put("19909919035", "112619900");
                        mapa.put("19909919036", "112619900");
                        mapa.put("19909919038", "112619900");
                        mapa.put("19909919039", "112619900");
                        mapa.put("19909919004", "112619900");
                        mapa.put("19909919005", "112619900");
                        mapa.put("19909919006", "112619900");
                        mapa.put("19909919007", "112619900");
                        mapa.put("19909919008", "112619900");
                        mapa.put("19909919015", "112619900");
                        mapa.put("19909914050", "112619900");
                        mapa.put("19909914051", "112619900");
                        mapa.put("19909914058", "112619900");
                        mapa.put("19909919001", "112619900");
                        mapa.put("19909919002", "112619900");
                        mapa.put("19909919003", "112619900");
                        mapa.put("19909914042", "112619900");
                        mapa.put("19909914044", "112619900");
                        mapa.put("19909914045", "112619900");
                        mapa.put("19909914047", "112619900");
                        mapa.put("19909914048", "112619900");
                        mapa.put("19909914049", "112619900");
                        mapa.put("19909914035", "112619900");
                        mapa.put("19909914036", "112619900");
                        mapa.put("19909914037", "112619900");
                        mapa.put("19909914039", "112619900");
                        mapa.put("19909914040", "112619900");
                        mapa.put("19909914041", "112619900");
                        mapa.put("19909914009", "112619900");
                        mapa.put("19909914014", "112619900");
                        mapa.put("19909914015", "112619900");
                        mapa.put("19909914017", "112619900");
                        mapa.put("19909914018", "112619900");
                        mapa.put("19909914033", "112619900");
                        mapa.put("19909914002", "112619900");
                        mapa.put("19909914003", "112619900");
                        mapa.put("19909914004", "112619900");
                        mapa.put("19909914005", "112619900");
                        mapa.put("19909914006", "112619900");
                        mapa.put("19909914007", "112619900");
                        mapa.put("19909913049", "112619900");
                        mapa.put("19909913052", "112619900");
                        mapa.put("19909913054", "112619900");
                        mapa.put("19909913055", "112619900");
                        mapa.put("19909913062", "112619900");
                        mapa.put("19909914001", "112619900");
                        mapa.put("19909913014", "112619900");
                        mapa.put("19909913015", "112619900");
                        mapa.put("19909913018", "112619900");
                        mapa.put("19909913039", "112619900");
                        mapa.put("19909913045", "112619900");
                        mapa.put("19909913046", "112619900");
                        mapa.put("19909913004", "112619900");
                        mapa.put("19909913005", "112619900");
                        mapa.put("19909913006", "112619900");
                        mapa.put("19909913007", "112619900");
                        mapa.put("19909913009", "112619900");
                        mapa.put("19909913011", "112619900");

                        mapa.put("22200011002", "115810601");
                        mapa.put("22200011003", "115810601");

                        mapa.put("11130311002", "237110303");
                        mapa.put("11315303002", "237110303");
                        mapa.put("11125001003", "237110303");
                        mapa.put("11145111009", "237110303");
                        mapa.put("11125301002", "237110303");

                        mapa.put("23000611001", "112410101");
                        mapa.put("23000611002", "112410101");
                        mapa.put("23110601002", "112410101");
                        mapa.put("23110601004", "112410101");
                        mapa.put("23110601005", "112410101");

                        mapa.put("23000611003", "112410201");
                        mapa.put("23000611004", "112410201");
                        mapa.put("23110601003", "112410201");

                        mapa.put("13299901001", "112410301");
                        mapa.put("13299901002", "112410301");
                        mapa.put("13299901003", "112410301");

                        mapa.put("19280291005", "113110200");
                        mapa.put("19229901003", "113110200");
                        mapa.put("19229901007", "113110200");

                        mapa.put("22200011001", "113811400");
                        mapa.put("22210101002", "113811400");

                        mapa.put("19229901008", "113813100");

                        mapa.put("17180121002", "352440000");
                        mapa.put("17180151002", "352440000");
                        mapa.put("17280111002", "352440000");
                        mapa.put("17280121002", "352440000");
                        mapa.put("17280131002", "352440000");

                        mapa.put("13210501053", "399610000");
                        mapa.put("13210501054", "399610000");
                        mapa.put("13210501092", "399610000");
                        mapa.put("13210501093", "399610000");
                        mapa.put("13210501107", "399610000");
                        mapa.put("19229901005", "399610000");
                        mapa.put("17215101003", "399610000");
                        mapa.put("11145111008", "399610000");
                        mapa.put("13210501186", "399610000");

                        mapa.put("11130311001", "411210301");
                        mapa.put("11130341001", "411210301");
                        mapa.put("11130341003", "411210301");
                        mapa.put("11130341002", "411210302");
                        mapa.put("11125301001", "411210400");

                        mapa.put("11145111001", "411310200");
                        mapa.put("11145112001", "411310200");
                        mapa.put("11145111002", "411310200");
                        mapa.put("11145111003", "411310200");
                        mapa.put("11145111004", "411310200");
                        mapa.put("11145111005", "411310200");
                        mapa.put("11145111007", "411310200");
                        mapa.put("11145111006", "411310200");

                        mapa.put("11210101001", "412110100");

                        mapa.put("11210101003", "412110200");
                        mapa.put("11210101004", "412110200");
                        mapa.put("11210101006", "412110200");

                        mapa.put("11210101007", "412110400");

                        mapa.put("11210101002", "412110600");
                        mapa.put("11210101005", "412110600");
                        mapa.put("11210101010", "412110600");

                        mapa.put("11280191001", "412111101");
                        mapa.put("11215001002", "412111101");

                        mapa.put("11280191002", "412111501");
                        mapa.put("11280191003", "412111501");
                        mapa.put("11280191004", "412111501");
                        mapa.put("11280191005", "412111501");
                        mapa.put("11280191006", "412111501");
                        mapa.put("11280191007", "412111501");
                        mapa.put("11280191008", "412111501");
                        mapa.put("11280191020", "412111501");
                        mapa.put("11280191022", "412111501");

                        mapa.put("11210101009", "412117000");

                        mapa.put("11280291001", "412210900");
                        mapa.put("11280291007", "412210900");
                        mapa.put("11220101001", "412210900");

                        mapa.put("11280291002", "412219900");
                        mapa.put("11280291005", "412219900");
                        mapa.put("11280291010", "412219900");
                        mapa.put("11220101002", "412219900");
                        mapa.put("11220101003", "412219900");
                        mapa.put("11220101004", "412219900");

                        mapa.put("11380411001", "413410100");

                        mapa.put("14110101001", "431111199");

                        mapa.put("13100111003", "433110200");
                        mapa.put("13100211002", "433110200");
                        mapa.put("13110201001", "433110200");
                        mapa.put("13110202001", "433110200");
                        mapa.put("13110201002", "433110200");
                        mapa.put("13110111001", "433110200");

                        mapa.put("13100111001", "433110300");
                        mapa.put("13100111004", "433110300");

                        mapa.put("13100211005", "433112800");

                        mapa.put("16100111014", "433114200");
                        mapa.put("16100111015", "433114200");
                        mapa.put("16100111016", "433114200");

                        mapa.put("11280291003", "433119900");
                        mapa.put("11280291006", "433119900");
                        mapa.put("16100111001", "433119900");
                        mapa.put("16909911004", "433119900");
                        mapa.put("19909911018", "433119900");

                        mapa.put("11125002001", "442410500");

                        mapa.put("11210102001", "442410900");

                        mapa.put("11190112001", "442419900");
                        mapa.put("11280192000", "442419900");

                        mapa.put("24181091012", "445110000");

                        mapa.put("13210101001", "445210000");
                        mapa.put("13210101002", "445210000");
                        mapa.put("13210101004", "445210000");
                        mapa.put("13210101005", "445210000");
                        mapa.put("13210101012", "445210000");
                        mapa.put("13210101014", "445210000");
                        mapa.put("13210501187", "445210000");
                        mapa.put("13210101050", "445210000");
                        mapa.put("13210501185", "445210000");
                        mapa.put("13210101051", "445210000");
                        mapa.put("13210101052", "445210000");
                        mapa.put("13210101053", "445210000");
                        mapa.put("13210101054", "445210000");
                        mapa.put("13210501181", "445210000");
                        mapa.put("13210101048", "445210000");
                        mapa.put("13210501182", "445210000");
                        mapa.put("13210501183", "445210000");
                        mapa.put("13210501184", "445210000");
                        mapa.put("13210101049", "445210000");
                        mapa.put("13210501175", "445210000");
                        mapa.put("13210101044", "445210000");
                        mapa.put("13210501178", "445210000");
                        mapa.put("13210101047", "445210000");
                        mapa.put("13210501179", "445210000");
                        mapa.put("13210501180", "445210000");
                        mapa.put("13210501147", "445210000");
                        mapa.put("13210501163", "445210000");
                        mapa.put("13210501165", "445210000");
                        mapa.put("13210501167", "445210000");
                        mapa.put("13210501172", "445210000");
                        mapa.put("17180591004", "445210000");
                        mapa.put("13210501138", "445210000");
                        mapa.put("13210501140", "445210000");
                        mapa.put("13210501141", "445210000");
                        mapa.put("13210501143", "445210000");
                        mapa.put("13210501144", "445210000");
                        mapa.put("13210501145", "445210000");
                        mapa.put("13210501131", "445210000");
                        mapa.put("13210501132", "445210000");
                        mapa.put("13210501133", "445210000");
                        mapa.put("13210501134", "445210000");
                        mapa.put("13210501136", "445210000");
                        mapa.put("13210501137", "445210000");
                        mapa.put("13210501123", "445210000");
                        mapa.put("13210501124", "445210000");
                        mapa.put("13210501126", "445210000");
                        mapa.put("13210501127", "445210000");
                        mapa.put("13210501128", "445210000");
                        mapa.put("13210501130", "445210000");
                        mapa.put("13210501101", "445210000");
                        mapa.put("13210501102", "445210000");
                        mapa.put("13210501104", "445210000");
                        mapa.put("13210501108", "445210000");
                        mapa.put("13210501109", "445210000");
                        mapa.put("13210501120", "445210000");
                        mapa.put("13210501088", "445210000");
                        mapa.put("13210501089", "445210000");
                        mapa.put("13210501091", "445210000");
                        mapa.put("13210501094", "445210000");
                        mapa.put("13210501096", "445210000");
                        mapa.put("13210501097", "445210000");
                        mapa.put("13210501078", "445210000");
                        mapa.put("13210501079", "445210000");
                        mapa.put("13210501081", "445210000");
                        mapa.put("13210501082", "445210000");
                        mapa.put("13210501084", "445210000");
                        mapa.put("13210501085", "445210000");
                        mapa.put("13210501066", "445210000");
                        mapa.put("13210501067", "445210000");
                        mapa.put("13210501069", "445210000");
                        mapa.put("13210501070", "445210000");
                        mapa.put("13210501071", "445210000");
                        mapa.put("13210501076", "445210000");
                        mapa.put("13210501055", "445210000");
                        mapa.put("13210501057", "445210000");
                        mapa.put("13210501060", "445210000");
                        mapa.put("13210501063", "445210000");
                        mapa.put("13210501064", "445210000");
                        mapa.put("13210501065", "445210000");
                        mapa.put("13210501047", "445210000");
                        mapa.put("13210501048", "445210000");
                        mapa.put("13210501049", "445210000");
                        mapa.put("13210501050", "445210000");
                        mapa.put("13210501051", "445210000");
                        mapa.put("13210501052", "445210000");
                        mapa.put("13210501041", "445210000");
                        mapa.put("13210501042", "445210000");
                        mapa.put("13210501043", "445210000");
                        mapa.put("13210501044", "445210000");
                        mapa.put("13210501045", "445210000");
                        mapa.put("13210501046", "445210000");
                        mapa.put("13210501035", "445210000");
                        mapa.put("13210501036", "445210000");
                        mapa.put("13210501037", "445210000");
                        mapa.put("13210501038", "445210000");
                        mapa.put("13210501039", "445210000");
                        mapa.put("13210501040", "445210000");
                        mapa.put("13210501026", "445210000");
                        mapa.put("13210501028", "445210000");
                        mapa.put("13210501030", "445210000");
                        mapa.put("13210501032", "445210000");
                        mapa.put("13210501033", "445210000");
                        mapa.put("13210501034", "445210000");
                        mapa.put("13210501020", "445210000");
                        mapa.put("13210501021", "445210000");
                        mapa.put("13210501022", "445210000");
                        mapa.put("13210501023", "445210000");
                        mapa.put("13210501024", "445210000");
                        mapa.put("13210501025", "445210000");
                        mapa.put("13210501014", "445210000");
                        mapa.put("13210501015", "445210000");
                        mapa.put("13210501016", "445210000");
                        mapa.put("13210501017", "445210000");
                        mapa.put("13210501018", "445210000");
                        mapa.put("13210501019", "445210000");
                        mapa.put("13210101031", "445210000");
                        mapa.put("13210101033", "445210000");
                        mapa.put("13210501001", "445210000");
                        mapa.put("13210501002", "445210000");
                        mapa.put("13210501003", "445210000");
                        mapa.put("13210501013", "445210000");
                        mapa.put("13210101015", "445210000");
                        mapa.put("13210101019", "445210000");
                        mapa.put("13210101022", "445210000");
                        mapa.put("13210101023", "445210000");
                        mapa.put("13210101029", "445210000");
                        mapa.put("13210101030", "445210000");

                        mapa.put("17180121001", "452130200");
                        mapa.put("17180131001", "452130200");
                        mapa.put("17180141001", "452130200");
                        mapa.put("17115111001", "452130200");
                        mapa.put("17115121001", "452130200");
                        mapa.put("17115131001", "452130200");

                        mapa.put("17180151001", "452130300");
                        mapa.put("17115201001", "452130300");

                        mapa.put("17215201001", "452130400");

                        mapa.put("17180221001", "452130600");
                        mapa.put("17180231001", "452130600");
                        mapa.put("17180261001", "452130600");
                        mapa.put("17125101001", "452130600");
                        mapa.put("17125241001", "452130600");
                        mapa.put("17125211001", "452130600");

                        mapa.put("17180311001", "452130700");
                        mapa.put("17180311002", "452130700");
                        mapa.put("17180311003", "452130700");
                        mapa.put("17180311005", "452130700");
                        mapa.put("17180311006", "452130700");
                        mapa.put("17180311007", "452130700");
                        mapa.put("17135031003", "452130700");
                        mapa.put("17135021005", "452130700");
                        mapa.put("17135021006", "452130700");
                        mapa.put("24115011002", "452130700");
                        mapa.put("17135031001", "452130700");
                        mapa.put("17135021001", "452130700");
                        mapa.put("17135021002", "452130700");
                        mapa.put("17135021003", "452130700");
                        mapa.put("17135021004", "452130700");
                        mapa.put("17135031002", "452130700");
                        mapa.put("24115021001", "452130700");
                        mapa.put("24115031001", "452130700");
                        mapa.put("17135041001", "452130700");
                        mapa.put("17135051001", "452130700");
                        mapa.put("17135011001", "452130700");
                        mapa.put("17135011002", "452130700");
                        mapa.put("24180311004", "452130700");
                        mapa.put("24180311007", "452130700");
                        mapa.put("24180311008", "452130700");
                        mapa.put("24180311009", "452130700");
                        mapa.put("24180311011", "452130700");
                        mapa.put("24115011001", "452130700");
                        mapa.put("17180311021", "452130700");
                        mapa.put("17180311022", "452130700");
                        mapa.put("17180311024", "452130700");
                        mapa.put("24180311001", "452130700");
                        mapa.put("24180311002", "452130700");
                        mapa.put("24180311003", "452130700");
                        mapa.put("17180311008", "452130700");
                        mapa.put("17180311009", "452130700");
                        mapa.put("17180311010", "452130700");
                        mapa.put("17180311014", "452130700");
                        mapa.put("17180311016", "452130700");
                        mapa.put("17180311017", "452130700");

                        mapa.put("17181211001", "452130800");
                        mapa.put("17181211003", "452130800");
                        mapa.put("17181211004", "452130800");
                        mapa.put("17181211005", "452130800");
                        mapa.put("17181211007", "452130800");
                        mapa.put("17181211011", "452130800");
                        mapa.put("17165001005", "452130800");
                        mapa.put("17165001006", "452130800");
                        mapa.put("24181211001", "452130800");
                        mapa.put("17165001001", "452130800");
                        mapa.put("24135001001", "452130800");
                        mapa.put("17165001002", "452130800");
                        mapa.put("17165001003", "452130800");
                        mapa.put("17165001004", "452130800");

                        mapa.put("17180511001", "452130900");
                        mapa.put("17180531001", "452130900");
                        mapa.put("17180541001", "452130900");
                        mapa.put("17180591001", "452130900");
                        mapa.put("17180591002", "452130900");
                        mapa.put("17180591003", "452130900");
                        mapa.put("17149901003", "452130900");
                        mapa.put("24180511001", "452130900");
                        mapa.put("17145001001", "452130900");
                        mapa.put("17145201001", "452130900");
                        mapa.put("17145301001", "452130900");
                        mapa.put("17149901001", "452130900");
                        mapa.put("17149901002", "452130900");

                        mapa.put("17189911002", "452139900");
                        mapa.put("17189911004", "452139900");
                        mapa.put("17189911009", "452139900");
                        mapa.put("17189911012", "452139900");
                        mapa.put("17199901001", "452139900");
                        mapa.put("17199901002", "452139900");
                        mapa.put("17195801001", "452139900");
                        mapa.put("17280111001", "452140100");
                        mapa.put("17215001001", "452140100");
                        mapa.put("17280121001", "452140200");
                        mapa.put("17280121003", "452140200");
                        mapa.put("17215101001", "452140200");
                        mapa.put("17280131001", "452140300");
                        mapa.put("17280141001", "452140400");
                        mapa.put("17215301001", "452140400");
                        mapa.put("17280311001", "452140600");
                        mapa.put("17280311002", "452140600");
                        mapa.put("17280311003", "452140600");
                        mapa.put("17280311004", "452140600");
                        mapa.put("17280311006", "452140600");
                        mapa.put("17235001001", "452140600");
                        mapa.put("17235001002", "452140600");
                        mapa.put("17235001003", "452140600");
                        mapa.put("17235001004", "452140600");
                        mapa.put("17235001005", "452140600");
                        mapa.put("17235001006", "452140600");
                        mapa.put("17280711001", "452149900");
                        mapa.put("17280711002", "452149900");
                        mapa.put("17280711003", "452149900");

                        mapa.put("17295101001", "452149900");
                        mapa.put("17295101002", "452149900");
                        mapa.put("17295101003", "452149900");
                        mapa.put("17295101004", "452149900");
                        mapa.put("17580111001", "452240000");
                        mapa.put("17580111002", "452240000");
                        mapa.put("17515001001", "452240000");
                        mapa.put("17515001002", "452240000");
                        mapa.put("17181091006", "452339900");
                        mapa.put("17181091009", "452339900");
                        mapa.put("17281091013", "452339900");
                        mapa.put("17281091017", "452339900");
                        mapa.put("17281091018", "452339900");
                        mapa.put("17281091019", "452339900");
                        mapa.put("17281091020", "452339900");
                        mapa.put("17281091021", "452339900");
                        mapa.put("24181051001", "452339900");
                        mapa.put("24181091006", "452339900");
                        mapa.put("24181091007", "452339900");
                        mapa.put("17181091007", "452349900");
                        mapa.put("17181091008", "452349900");
                        mapa.put("17281021003", "452349900");
                        mapa.put("17281021004", "452349900");
                        mapa.put("17281021005", "452349900");
                        mapa.put("17281021006", "452349900");
                        mapa.put("24281021002", "452349900");
                        mapa.put("24281091004", "452349900");
                        mapa.put("17281021007", "452349900");
                        mapa.put("17281091012", "452349900");
                        mapa.put("17281091014", "452349900");
                        mapa.put("17281091015", "452349900");
                        mapa.put("17281091016", "452349900");
                        mapa.put("24181091005", "452349900");
                        mapa.put("24181021002", "452359900");
                        mapa.put("17481011001", "453219900");
                        mapa.put("17481011004", "453219900");
                        mapa.put("17481011008", "453219900");

                        mapa.put("17419901001", "453219900");
                        mapa.put("17419901002", "453219900");
                        mapa.put("17419901003", "453219900");
                        mapa.put("17419901004", "453219900");
                        mapa.put("17419901005", "453219900");
                        mapa.put("17419901006", "453219900");

                        mapa.put("17780191001", "458110000");
                        mapa.put("17780191004", "458110000");
                        mapa.put("17780191006", "458110000");
                        mapa.put("17780191009", "458110000");
                        mapa.put("17780191011", "458110000");
                        mapa.put("17780191012", "458110000");
                        mapa.put("17919901006", "458110000");
                        mapa.put("17780191013", "458110000");

                        mapa.put("17919901001", "458110000");
                        mapa.put("17919901002", "458110000");
                        mapa.put("17919901003", "458110000");
                        mapa.put("17919901004", "458110000");
                        mapa.put("17919901005", "458110000");
                        mapa.put("19300211001", "463310000");
                        mapa.put("19300211002", "463310000");
                        mapa.put("19300211003", "463310000");
                        mapa.put("19310211001", "463310000");
                        mapa.put("19310211002", "463310000");
                        mapa.put("19310211003", "463310000");
                        mapa.put("13210501111", "492210000");
                        mapa.put("13220011001", "492210000");
                        mapa.put("13220101001", "492210000");
                        mapa.put("19100111001", "499510000");
                        mapa.put("19100111002", "499510000");
                        mapa.put("19100111005", "499510000");
                        mapa.put("19100111006", "499510000");
                        mapa.put("19100111007", "499510000");
                        mapa.put("19100111014", "499510000");
                        mapa.put("19110101005", "499510000");
                        mapa.put("19110101006", "499510000");
                        mapa.put("19110101007", "499510000");
                        mapa.put("19110101010", "499510000");
                        mapa.put("19110102002", "499510000");
                        mapa.put("19110101011", "499510000");
                        mapa.put("19110901001", "499510000");
                        mapa.put("19110611001", "499510000");
                        mapa.put("19999921002", "499510000");
                        mapa.put("19110101002", "499510000");
                        mapa.put("19110101003", "499510000");
                        mapa.put("19110101004", "499510000");
                        mapa.put("19100111015", "499510000");
                        mapa.put("19100111016", "499510000");
                        mapa.put("19100611001", "499510000");
                        mapa.put("19100911001", "499510000");
                        mapa.put("22200011004", "499510000");
                        mapa.put("19110101001", "499510000");
                        mapa.put("19210101001", "499610100");
                        mapa.put("19219901002", "499610100");
                        mapa.put("19219901003", "499610100");
                        mapa.put("19219901004", "499610100");
                        mapa.put("19219901005", "499610100");
                        mapa.put("19219901006", "499610100");
                        mapa.put("19210101002", "499610100");
                        mapa.put("19280291047", "499610200");
                        mapa.put("19229901001", "499610200");
                        mapa.put("19229901002", "499610200");
                        mapa.put("19229901004", "499610200");
                        mapa.put("19110101009", "499610200");
                        mapa.put("19220631002", "499610200");
                        mapa.put("19229901011", "499610200");
                        mapa.put("19220631003", "499610200");
                        mapa.put("19220631004", "499610200");
                        mapa.put("12199911001", "499910000");
                        mapa.put("19280111001", "499910000");
                        mapa.put("19280111002", "499910000");
                        mapa.put("19280111003", "499910000");
                        mapa.put("19280111012", "499910000");
                        mapa.put("19280111015", "499910000");
                        mapa.put("19999921007", "499910000");
                        mapa.put("19999921008", "499910000");
                        mapa.put("19999921009", "499910000");
                        mapa.put("19999921010", "499910000");
                        mapa.put("19991221001", "499910000");
                        mapa.put("19999921001", "499910000");
                        mapa.put("19999921003", "499910000");
                        mapa.put("19999921004", "499910000");
                        mapa.put("19999921005", "499910000");
                        mapa.put("19999921006", "499910000");
                        mapa.put("19909911011", "499910000");
                        mapa.put("19909911022", "499910000");
                        mapa.put("19909911024", "499910000");
                        mapa.put("19909911025", "499910000");
                        mapa.put("19909911032", "499910000");
                        mapa.put("19909911033", "499910000");
                        mapa.put("19909911001", "499910000");
                        mapa.put("19909911002", "499910000");
                        mapa.put("19909911003", "499910000");
                        mapa.put("19909911004", "499910000");
                        mapa.put("19909911006", "499910000");
                        mapa.put("19909911008", "499910000");
                        mapa.put("19280291001", "499910000");
                        mapa.put("19280291003", "499910000");
                        mapa.put("19280291017", "499910000");
                        mapa.put("19280291020", "499910000");
                        mapa.put("19280291026", "499910000");
                        mapa.put("19901221001", "499910000");

                        // Entries near the end are matched the same way as the rest. Their
                        // position in the source has no effect, because HashMap iteration order is
                        // unspecified.
                        mapa.put("17115111002", "352240000");
                        mapa.put("17115201002", "352240000");
                        mapa.put("17215001002", "352240000");
                        mapa.put("17215101002", "352240000");
                        mapa.put("17215201002", "352240000");
                        mapa.put("11125001001", "112110105");
                        mapa.put("11125001002", "112110105");
                        mapa.put("11125004001", "112510105");
                        mapa.put("11125003001", "112510105");
                        mapa.put("11125003002", "112510105");
                        mapa.put("11125009001", "112510105");
                        mapa.put("11125004002", "112510105");
                        mapa.put("11125303001", "112510106");
                        mapa.put("11125304001", "112510106");
                        mapa.put("11145113001", "112510107");
                        mapa.put("11145114001", "112510107");
                        mapa.put("11145119001", "112510107");
                        mapa.put("11145113002", "112510107");
                        mapa.put("11145113003", "112510107");
                        mapa.put("11145113004", "112510107");
                        mapa.put("11145114002", "112510107");
                        mapa.put("11145114003", "112510107");
                        mapa.put("11145114004", "112510107");
                        mapa.put("11145119002", "112510107");
                        mapa.put("11145119004", "112510107");
                        mapa.put("11280193002", "112510201");
                        mapa.put("11280194002", "112510201");
                        mapa.put("11280199001", "112510201");
                        mapa.put("11280199003", "112510201");
                        mapa.put("11210103001", "112510201");
                        mapa.put("11210104001", "112510201");
                        mapa.put("11210109001", "112510201");
                        mapa.put("11215004001", "112510201");
                        mapa.put("11215003002", "112510201");
                        mapa.put("11215009002", "112510201");
                        mapa.put("11280113001", "112510202");
                        mapa.put("11280114001", "112510202");
                        mapa.put("11280119001", "112510202");
                        mapa.put("11280293004", "112510202");
                        mapa.put("11220103004", "112510202");
                        mapa.put("11380413001", "112510301");
                        mapa.put("11380413002", "112510301");
                        mapa.put("11380414001", "112510301");
                        mapa.put("11380414002", "112510301");
                        mapa.put("11380419001", "112510301");
                        mapa.put("11380419002", "112510301");
                        mapa.put("11315304001", "112510301");
                        mapa.put("11315309001", "112510301");
                        mapa.put("11319904001", "112510301");
                        mapa.put("11319909001", "112510301");
                        mapa.put("11319903001", "112510301");
                        mapa.put("11389913001", "112510301");
                        mapa.put("11389913002", "112510301");
                        mapa.put("11389914001", "112510301");
                        mapa.put("11389914002", "112510301");
                        mapa.put("11389919001", "112510301");
                        mapa.put("11315303001", "112510301");
                        mapa.put("11190119001", "112519900");
                        try {

                            // The receita lookup uses only the first 8 characters of the key plus
                            // NIVEL = 7, so keys that share those characters reach the same query.
                            // For example, 17181091001 and 17181091002 both query 17181091.
                            // Whichever is processed first fills ID_REGPLANO, and the other then
                            // sees a non-zero value and skips.
                            for (Map.Entry<String, String> set : mapa.entrySet()) {
                                String sql = "SELECT ID_REGRECEITA as ID, ID_REGPLANO\n" +
                                        "FROM CONTABIL_RECEITA\n" +
                                        "WHERE substring(ID_RECEITA from 1 for 8) = '" + set.getKey().substring(0, 8) + "'" +
                                        "\nAND ID_EXERCICIO = 2022 AND NIVEL = 7";
                                ResultSet rs = c.createStatement().executeQuery(sql);
                                // Only the first returned row is examined, and with no ORDER BY
                                // the database decides which row that is. A NULL ID_REGPLANO reads
                                // as 0 through getInt, so NULL and 0 both count as unlinked, and a
                                // row that is already linked is left unchanged.
                                if (rs.next() && rs.getInt("ID") > 0 && rs.getInt("ID_REGPLANO") == 0) {
                                    // Looks up the highest 2022 nivel-6 id for the plan code held
                                    // in the entry's value.
                                    sql = "SELECT max(ID_REGPLANO) as ID \n" +
                                            "FROM CONTABIL_PLANO_CONTA\n" +
                                            "WHERE ID_PLANO = '" + set.getValue() + "'" +
                                            "\nAND ID_EXERCICIO = 2022 AND NIVEL = 6";
                                    ResultSet rs1 = c.createStatement().executeQuery(sql);
                                    // An aggregate query returns a row even when no account
                                    // matches. In that case getInt gives 0, and 0 is what the
                                    // UPDATE writes into ID_REGPLANO.
                                    if (rs1.next()) {
                                        // The UPDATE runs in the loop's own transaction, so later
                                        // lookups for the same 8-character prefix already see the
                                        // new ID_REGPLANO before the commit at the end.
                                        String sql_insert = "UPDATE CONTABIL_RECEITA SET ID_REGPLANO = ? WHERE ID_REGRECEITA = ?;";
                                        PreparedStatement ps = c.prepareStatement(sql_insert);
                                        ps.setInt(1, rs1.getInt("ID"));
                                        ps.setInt(2, rs.getInt("ID"));
                                        ps.executeUpdate();
                                    }
                                }
                            }
                            // One commit covers the whole map. If any iteration throws, none of
                            // this step's updates is committed by it.
                            c.commit();

                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Clones the Acesso before any login change, so the sysdba session is set
                        // up on the copy while a keeps its own login for the checks and lookups it
                        // is used for.
                        Acesso aSysdba = a.clone();
                        Connection c = a.novaTransacao();
                        String sysdbaPassword;
                        try {
                            // The password is fetched over a short-lived connection from a, with a
                            // null Frame as the dialog's owner. That connection is closed in the
                            // finally block whether or not a password was obtained.
                            sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(a, c, (Frame) null);
                        } finally {
                            c.close();
                        }
                        // logarSysdba is applied to the clone with the password. The connection
                        // opened from aSysdba right after this is the one that carries the
                        // Siconfi2022 inserts.
                        Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

                        c = aSysdba.novaTransacao();
                        try {
                            // Despesa, receita and recurso are inserted in that order within one
                            // transaction and committed together. inserirRecurso also receives the
                            // original Acesso a besides the sysdba connection.
                            Siconfi2022.inserirDespesa(c);
                            Siconfi2022.inserirReceita(c);
                            Siconfi2022.inserirRecurso(c, a);
                            c.commit();
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            // Removes the 2022 nivel-6 row for account 218850100. When no such row
                            // exists, the DELETE changes zero rows and the step still commits.
                            String sql = "DELETE FROM CONTABIL_PLANO_CONTA\n" +
                                    "WHERE ID_EXERCICIO = 2022\n" +
                                    "AND ID_PLANO = '218850100'\n" +
                                    "AND NIVEL = 6";
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // The sysdba load runs only while campoExiste, asked through a, reports
                        // that CONTABIL_SICONFI has no ID_EXERCICIO column. When the column is
                        // present, the step opens no connection and asks for no password.
                        if(!a.campoExiste("CONTABIL_SICONFI", "ID_EXERCICIO")){
                            Acesso aSysdba = a.clone();
                            Connection c = a.novaTransacao();
                            String sysdbaPassword;
                            try {
                                sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(a, c, (Frame) null);
                            } finally {
                                c.close();
                            }
                            Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

                            c = aSysdba.novaTransacao();
                            try {
                                // Same three Siconfi2022 calls as the earlier sysdba step, in the
                                // same order, committed together over the clone's transaction.
                                Siconfi2022.inserirDespesa(c);
                                Siconfi2022.inserirReceita(c);
                                Siconfi2022.inserirRecurso(c, a);
                                c.commit();
                            } finally {
                                c.close();
                            }
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            // Each of the three columns is guarded by campoExiste and committed on
                            // its own. A run that stopped partway is therefore completed next time
                            // without re-adding columns that already exist.
                            if (!a.campoExiste("LICITACAO_CONFIGURACAO", "MEM_PCA")) {
                                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD MEM_PCA CHAR(1)";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }
                            // MEM and PCA on CONTABIL_CONTRATO are checked separately, so one can
                            // be added while the other already exists.
                            if(!a.campoExiste("CONTABIL_CONTRATO", "MEM")){
                                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD MEM VARCHAR(50)";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }
                            if(!a.campoExiste("CONTABIL_CONTRATO", "PCA")){
                                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD PCA VARCHAR(50)";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // The column checks go through a, but the ALTERs run on the connection of
                        // the sysdba clone. The existence answer and the DDL therefore come from
                        // two different sessions.
                        Acesso aSysdba = a.clone();
                        Connection c = a.novaTransacao();
                        String sysdbaPassword;
                        try {
                            sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(a, c, (Frame) null);
                        } finally {
                            c.close();
                        }
                        Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

                        c = aSysdba.novaTransacao();
                        try {
                            // Each of the four columns is added only when absent and committed
                            // right after its ALTER, so a failure on one leaves the earlier
                            // additions in place.
                            if (!a.campoExiste("CONTABIL_CONTRATO", "EMAIL_ENVIADO_SALDO_BAIXO")) {
                                String sql = "ALTER TABLE CONTABIL_CONTRATO ADD EMAIL_ENVIADO_SALDO_BAIXO CHAR(1);";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }

                            if (!a.campoExiste("LICITACAO_CONFIGURACAO", "NOTIFICAR_SALDO_CONTRATO")) {
                                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD NOTIFICAR_SALDO_CONTRATO CHAR(1);";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }

                            // CORPO_EMAIL_SALDO_CONTRATO and EMAIL_ENVIO_SALDO_INFERIOR are
                            // fixed-length CHAR columns, so the database pads shorter stored
                            // values with spaces up to 500 and 100 characters.
                            if (!a.campoExiste("LICITACAO_CONFIGURACAO", "CORPO_EMAIL_SALDO_CONTRATO")) {
                                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD CORPO_EMAIL_SALDO_CONTRATO CHAR(500);";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }

                            if (!a.campoExiste("LICITACAO_CONFIGURACAO", "EMAIL_ENVIO_SALDO_INFERIOR")) {
                                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD EMAIL_ENVIO_SALDO_INFERIOR CHAR(100);";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        a.clone();
                        Connection c = a.novaTransacao();
                        try {
                            // Inserts report types 97 to 101 one at a time, with a commit after
                            // each. Nothing checks beforehand whether an id is already present, so
                            // what a repeated run does depends on the table's constraints.
                            String sql = "INSERT INTO CONTABIL_TIPO_RELATORIO (ID, NOME_RELATORIO)\n" +
                                    "VALUES (97, 'Extra-Orçamentárias');";
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_TIPO_RELATORIO (ID, NOME_RELATORIO)\n" +
                                    "VALUES (98, 'Orçamentário');";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_TIPO_RELATORIO (ID, NOME_RELATORIO)\n" +
                                    "VALUES (99, 'Financeiro');";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_TIPO_RELATORIO (ID, NOME_RELATORIO)\n" +
                                    "VALUES (100, 'Patrimonial');";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_TIPO_RELATORIO (ID, NOME_RELATORIO)\n" +
                                    "VALUES (101, 'Variações Patrimoniais');";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Acesso aSysdba = a.clone();
                        Connection c = a.novaTransacao();
                        String sysdbaPassword;
                        try {
                            sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(a, c, (Frame) null);
                        } finally {
                            c.close();
                        }
                        Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

                        c = aSysdba.novaTransacao();
                        try {
                            // sql starts empty and is filled only when the column is missing. The
                            // check goes through a and the ALTER through the sysdba clone's
                            // connection.
                            String sql = "";
                            if(!a.campoExiste("ESTOQUE_PARAMETRO", "CADASTRO_FORNECEDOR")){
                                sql = "ALTER TABLE ESTOQUE_PARAMETRO ADD CADASTRO_FORNECEDOR CHAR(1)";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            // Adds supplier type 10 with a fixed COMP_CADASTRO value and commits
                            // it. No existence check precedes the INSERT.
                            String sql = "INSERT INTO FORNECEDOR_TIPO (ID_TIPO, NOME, COMP_CADASTRO)\n" +
                                    "VALUES (10, 'INTERNACIONAL', 200701);";
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Acesso aSysdba = a.clone();
                        Connection c = a.novaTransacao();
                        String sysdbaPassword;
                        try {
                            sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(a, c, (Frame) null);
                        } finally {
                            c.close();
                        }
                        // Logs the clone in with the fetched password before any DDL is sent,
                        // following the same sequence as the other sysdba steps.
                        Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

                        c = aSysdba.novaTransacao();
                        // The SQL defines UR_CONTABIL_SICONFI_BD, which fires before each DELETE
                        // on CONTABIL_SICONFI and writes one usuario_rotina row per deleted row.
                        // That row has especie 0, operacao 2, an ANTES value built from
                        // OLD.ID_SICONFI and OLD.SICONFI, DEPOIS null, and an ID holding a pk
                        // element. CREATE OR ALTER lets the same text replace an existing trigger
                        // of that name.
                        try {
                            //UR_CONTABIL_SICONFI
                            String sql = "CREATE OR ALTER TRIGGER UR_CONTABIL_SICONFI_BD FOR CONTABIL_SICONFI BEFORE DELETE\n" +
                                    "AS\n" +
                                    "    DECLARE VARIABLE horario      TIMESTAMP;\n" +
                                    "    DECLARE VARIABLE alvo         VARCHAR(45);\n" +
                                    "    DECLARE VARIABLE especie      INTEGER;\n" +
                                    "    DECLARE VARIABLE operacao     INTEGER;\n" +
                                    "    DECLARE VARIABLE id_usuario   INTEGER;\n" +
                                    "    DECLARE VARIABLE id_sistema   VARCHAR(15);\n" +
                                    "    DECLARE VARIABLE usuario      VARCHAR(15);\n" +
                                    "    DECLARE VARIABLE sistema      VARCHAR(15);\n" +
                                    "    DECLARE VARIABLE idx\t         INTEGER;\n" +
                                    "    DECLARE VARIABLE tamanho      INTEGER;\n" +
                                    "BEGIN\n" +
                                    "    horario = CURRENT_TIMESTAMP;\n" +
                                    "    alvo = 'CONTABIL_SICONFI';\n" +
                                    "    especie = 0;\n" +
                                    "    operacao = 2;\n" +
                                    "    id_usuario = null;\n" +
                                    "    id_sistema = null;\n" +
                                    "    select result from indexof('$', user) into :idx;\n" +
                                    "    if (:idx <> 0) then begin\n" +
                                    "        select result from lengthof(user) into :tamanho;\n" +
                                    "        usuario = substring(user from (idx + 1) for tamanho - idx);\n" +
                                    "        sistema = substring(user from 1 for idx - 1);\n" +
                                    "        select USUARIO.id_usuario from USUARIO where USUARIO.LOGIN = :usuario into :id_usuario;\n" +
                                    "        select SISTEMA.id_sistema from SISTEMA where SISTEMA.ID_SISTEMA = :sistema into :id_sistema;\n" +
                                    "    end\n" +
                                    "    if (id_usuario is null) then begin\n" +
                                    "        select USUARIO.id_usuario from USUARIO where LOGIN = 'ADMIN' into :id_usuario;\n" +
                                    "    end\n" +
                                    "\t\tINSERT INTO usuario_rotina (\n" +
                                    "                 HORARIO,\n" +
                                    "                 ALVO,\n" +
                                    "                 CAMPO,\n" +
                                    "                 ESPECIE,\n" +
                                    "                 OPERACAO,\n" +
                                    "                 ANTES,\n" +
                                    "                 DEPOIS,\n" +
                                    "                 ID,\n" +
                                    "                 ID_USUARIO,\n" +
                                    "                 ID_SISTEMA\n" +
                                    "        \t) VALUES (\n" +
                                    "                 :horario,\n" +
                                    "                 :alvo,\n" +
                                    "                 null,\n" +
                                    "                 :especie,\n" +
                                    "                 :operacao,\n" +
                                    "                 cast('<CONTABIL_SICONFI>' || coalesce('<ID_SICONFI>' || OLD.\"ID_SICONFI\" || '</ID_SICONFI>', '<ID_SICONFI/>') || coalesce('<SICONFI>' || OLD.\"SICONFI\" || '</SICONFI>', '<SICONFI/>') || '</CONTABIL_SICONFI>' as VARCHAR(17000)),\n" +
                                    "                 null,\n" +
                                    "                 '<pk>' || coalesce('<ID_SICONFI>' || CAST(OLD.\"ID_SICONFI\" as VARCHAR(17000)) || '</ID_SICONFI>', '<ID_SICONFI/>') || '</pk>',\n" +
                                    "                 :id_usuario,\n" +
                                    "                 :id_sistema\n" +
                                    "         );\n" +
                                    "END";
                            // When the session user contains '$', the trigger looks up the part
                            // before it as a SISTEMA id and the part after it as a USUARIO login.
                            // With idx as the 1-based position of '$' and tamanho as the length,
                            // 'SIS$OPERADOR' gives idx 4 and tamanho 12, so usuario = 'OPERADOR'
                            // and sistema = 'SIS'. If no user id is found, the ADMIN login's id is
                            // used. A NULL column turns its concatenation NULL, and coalesce then
                            // writes an empty element instead.
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            // Clears the 2022 SICONFI rows and commits before reloading them, so
                            // the batch starts from no 2022 rows. If the batch fails afterwards,
                            // the deletion is already committed.
                            String sql = "DELETE FROM CONTABIL_SICONFI WHERE ID_EXERCICIO = 2022;";
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();


                            // The SQL is read from a classpath resource relative to this class and
                            // run by Util.executarSQLbdLote through a, not through c. The c.commit
                            // that follows concerns only c, whose one change, the delete, was
                            // already committed.
                            sql = Util.lerTxt("/comum/basedados/sql/insert_contabil_siconfi_2022.sql", getClass());
                            Util.executarSQLbdLote(a, sql, false);
                            c.commit();

                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            // Creates the table with ID_REGRECEITA_SIOPE as primary key and
                            // foreign keys to CONTABIL_RECEITA, EXERCICIO and CONTABIL_ORGAO.
                            // Unlike the REINF step, this CREATE is not preceded by a tabelaExiste
                            // check.
                            String sql = "CREATE TABLE CONTABIL_RECEITA_SYRIRIA_SIOPE (\n" +
                                    "\tID_REGRECEITA_SIOPE INTEGER NOT NULL,\n" +
                                    "\tID_REGRECEITA INTEGER,\n" +
                                    "\tID_RECEITA_SIOPE VARCHAR(8) NOT NULL,\n" +
                                    "\tID_EXERCICIO INTEGER,\n" +
                                    "\tID_ORGAO VARCHAR(8),\n" +
                                    "\tCONSTRAINT PK_CONT_REC_AUD_SIOPE PRIMARY KEY (ID_REGRECEITA_SIOPE),\n" +
                                    "\tCONSTRAINT FK_REC_AUD_SIOPE FOREIGN KEY (ID_REGRECEITA) REFERENCES CONTABIL_RECEITA(ID_REGRECEITA),\n" +
                                    "\tCONSTRAINT FK_REC_AUD_EXERCICIO FOREIGN KEY (ID_EXERCICIO) REFERENCES EXERCICIO(ID_EXERCICIO),\n" +
                                    "\tCONSTRAINT FK_REC_AUD_ORGAO FOREIGN KEY (ID_ORGAO) REFERENCES CONTABIL_ORGAO(ID_ORGAO)\n" +
                                    ");";
                            Statement comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                            // Grants the same five privileges WITH GRANT OPTION to a named
                            // database user and then to PUBLIC, each grant committed separately.
                            sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON CONTABIL_RECEITA_SYRIRIA_SIOPE TO \"EDDYDATA_2007//6966\" WITH GRANT OPTION;";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();
                            sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON CONTABIL_RECEITA_SYRIRIA_SIOPE TO \"PUBLIC\" WITH GRANT OPTION;";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                            // A generator named after the new table is created next; nothing in
                            // this step reads from it.
                            sql = "CREATE GENERATOR GEN_ID_REGRECEITA_SYRIRIA_SIOPE;";
                            comando = c.createStatement();
                            comando.executeUpdate(sql);
                            c.commit();

                            // Audit triggers for the new table are created through
                            // UsuarioRotinaFirebird using a. This happens after the CREATE TABLE
                            // has been committed, so the table already exists when they are made.
                            UsuarioRotinaFirebird.criarTriggersUsuarioRotina(a, "CONTABIL_RECEITA_SYRIRIA_SIOPE");
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Marks 2022 expense fichas as SIOPE one orgao at a time. A ficha
                        // qualifies when the parent of its function has ID_FUNCAO 12.
                        Connection c = a.novaTransacao();
                        // A second transaction carries the updates. Committing them after each
                        // orgao then does not end the transaction that the open ResultSet on c
                        // belongs to.
                        Connection cUpdate = a.novaTransacao();
                        try {
                            String sql = "SELECT ID_ORGAO FROM CONTABIL_ORGAO";
                            ResultSet rs = c.createStatement().executeQuery(sql);

                            while (rs.next()) {
                                // The outer ID_ORGAO filter and the one inside the subquery both
                                // use the current orgao, so each pass touches only that orgao's
                                // 2022 fichas.
                                sql = "UPDATE CONTABIL_FICHA_DESPESA\n" +
                                        "SET IS_SIOPE = 'S'\n" +
                                        "WHERE ID_EXERCICIO = 2022\n" +
                                        "AND ID_ORGAO = " + Util.quotarStr(rs.getString(1)) + "\n" +
                                        "AND ID_FICHA IN (" +
                                        "\n\tSELECT CFD.ID_FICHA" +
                                        "\n\tFROM CONTABIL_FICHA_DESPESA CFD" +
                                        "\n\tINNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = CFD.ID_REGFUNCAO" +
                                        "\n\tINNER JOIN CONTABIL_FUNCAO CF ON CF.ID_REGFUNCAO = SF.ID_PARENTE" +
                                        "\n\tWHERE CFD.ID_EXERCICIO = 2022" +
                                        "\n\tAND CFD.ID_ORGAO = " + Util.quotarStr(rs.getString(1)) +
                                        "\n\tAND CF.ID_FUNCAO = 12" +
                                        "\n)";
                                cUpdate.createStatement().executeUpdate(sql);
                                cUpdate.commit();
                            }
                        } finally {
                            // Both connections are closed even if an update throws; the updates of
                            // orgaos processed before the failure are already committed.
                            c.close();
                            cUpdate.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Works in three passes over 2022 revenue. First, fichas with older-style
                        // codes are linked to their SIOPS block. Next, fichas with newer codes are
                        // mapped to the older 8-digit block code and linked the same way. Finally,
                        // revenue lançamentos receive an ID_SIOPS. Four transactions are used: one
                        // reads fichas, one writes links, one writes ficha flags, and one reads
                        // and updates lançamentos.
                        Connection cFichas = a.novaTransacao();
                        Connection cFichaSiops = a.novaTransacao();
                        Connection cUpdateFicha = a.novaTransacao();
                        Connection cReceitas = a.novaTransacao();
                        try {
                            // First pass: 2022 fichas whose receita starts with one of the listed
                            // 7-character prefixes. Each row returns the prefix, the ficha id and
                            // the orgao.
                            String sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 7), FR.ID_FICHA, FR.ID_ORGAO\n" +
                                    "FROM CONTABIL_FICHA_RECEITA FR\n" +
                                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                                    "WHERE FR.ID_EXERCICIO = 2022\n" +
                                    "AND SUBSTRING(R.ID_RECEITA FROM 1 FOR 7) IN ('1718031', '1718032', '1718033', '1718034', '1718035', '1718039', '1718041', '1718042', '1718043', '1718044', '1718045', '1718049', '2418031', '2418032', '2418033', '2418034', '2418035', '2418039', '2418041', '2418042', '2418043', '2418044', '2418045', '2418049')";
                            ResultSet rs = cFichas.createStatement().executeQuery(sql);

                            while (rs.next()) {
                                // The 7-character prefix plus "0" is concatenated unquoted as ID_BLOCO. For
                                // example, '1718031' compares against the number 17180310.
                                sql = "SELECT ID_SIOPS FROM CONTABIL_SIOPS cs WHERE ID_BLOCO = " + rs.getString(1) + "0";
                                // Both lookups run through a.newQuery rather than on the
                                // transactions opened in this step.
                                EddyDataSource.Query qrySiops = a.newQuery(sql);

                                // COUNT(1) returns a row every time, so qryBloco.next() is true.
                                // Whether a link is written depends on qrySiops finding a block.
                                // The count looks only at the ficha id and the exercise.
                                EddyDataSource.Query qryBloco = a.newQuery("SELECT COUNT(1) FROM CONTABIL_FICHA_RECEITA_SIOPS\n" +
                                        "WHERE ID_EXERCICIO = 2022\n" +
                                        "AND ID_FICHA_RECEITA = " + rs.getInt(2));

                                // When a block is found, an existing link for the ficha is
                                // re-pointed (count above 0) or a new link is inserted with
                                // dotacao 0.00. When no block is found nothing is linked, but the
                                // flag update below still runs.
                                if (qryBloco.next() && qrySiops.next()) {
                                    if (qryBloco.getInt(1) > 0) {
                                        // The UPDATE filters on ID_FICHA_RECEITA alone, so every
                                        // link row carrying that ficha id gets the new id_siops.
                                        String sqlUpdate = "update CONTABIL_FICHA_RECEITA_SIOPS set id_siops = " + qrySiops.getInt(1) + " " +
                                                "where ID_FICHA_RECEITA = " + rs.getInt(2);
                                        cFichaSiops.createStatement().executeUpdate(sqlUpdate);
                                    } else {
                                        String sqlInsert = "insert into CONTABIL_FICHA_RECEITA_SIOPS(id_ficha_siops, ID_SIOPS, dotacao, id_ficha_receita, " +
                                                "id_exercicio, id_orgao)" +
                                                "VALUES(?, ?, ?, ?, ?, ?)";
                                        PreparedStatement ps = cFichaSiops.prepareStatement(sqlInsert);
                                        // In this pass each insert asks gerarChave for a new key.
                                        // The second pass asks once and then counts up.
                                        ps.setInt(1, a.gerarChave("CONTABIL_FICHA_RECEITA_SIOPS ", "id_ficha_siops", ""));
                                        ps.setInt(2, qrySiops.getInt(1));
                                        ps.setDouble(3, 0.00);
                                        ps.setInt(4, rs.getInt(2));
                                        ps.setInt(5, 2022);
                                        ps.setString(6, rs.getString(3));
                                        ps.executeUpdate();
                                    }
                                }

                                // Each ficha returned by the query is set to IS_SIOPE 'N' and
                                // IS_SIOPS 'S', matched by ficha, exercise and orgao, whether or
                                // not a block was found.
                                sql = "UPDATE CONTABIL_FICHA_RECEITA\n" +
                                        "SET IS_SIOPE = 'N',\n" +
                                        "   IS_SIOPS = 'S'\n" +
                                        "WHERE ID_FICHA = " + rs.getInt(2) + "\n" +
                                        "AND ID_EXERCICIO = 2022" + "\n" +
                                        "AND ID_ORGAO = " + Util.quotarStr(rs.getString(3));
                                cUpdateFicha.createStatement().executeUpdate(sql);
                                // The flag and the link are committed on separate transactions,
                                // flag first, once per ficha.
                                cUpdateFicha.commit();
                                cFichaSiops.commit();
                            }


                            // Second pass: the same query shape over the newer 7-character
                            // prefixes, reusing cFichas for the read.
                            sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 7), FR.ID_FICHA, FR.ID_ORGAO\n" +
                                    "FROM CONTABIL_FICHA_RECEITA FR\n" +
                                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                                    "WHERE FR.ID_EXERCICIO = 2022\n" +
                                    "AND SUBSTRING(R.ID_RECEITA FROM 1 FOR 7) IN ('1713501', '1713502', '1713503', '1713504', '1713505', '1713509', '1713511', '1713512', '1713513', '1713515', '1713990', '2411501', '2411502', '2411503', '2411504', '2411505', '2411509', '2411511', '2411512', '2411514', '2411515', '2411519')";
                            rs = cFichas.createStatement().executeQuery(sql);
                            // Takes one key before the loop and adds one after each row, whether
                            // that row was inserted, updated or skipped. Keys for inserted rows
                            // therefore come from a run, and rows handled by update or skipped
                            // leave their number unused.
                            int i = a.gerarChave("CONTABIL_FICHA_RECEITA_SIOPS ", "id_ficha_siops", "");

                            while (rs.next()) {
                                String codReceita;
                                // Maps each newer prefix to the older 8-digit block code; for
                                // example, '1713501' becomes '17180310' and '2411505' becomes
                                // '24180350'. '2411519' is in the query's list but has no case, so
                                // it falls to the default, which passes the 7-character prefix
                                // through as is.
                                switch (rs.getString(1)) {
                                    case "1713501":
                                        codReceita = "17180310";
                                        break;
                                    case "1713502":
                                        codReceita = "17180320";
                                        break;
                                    case "1713503":
                                        codReceita = "17180330";
                                        break;
                                    case "1713504":
                                        codReceita = "17180340";
                                        break;
                                    case "1713505":
                                        codReceita = "17180350";
                                        break;
                                    case "1713509":
                                        codReceita = "17180390";
                                        break;
                                    case "1713511":
                                        codReceita = "17180410";
                                        break;
                                    case "1713512":
                                        codReceita = "17180420";
                                        break;
                                    case "1713513":
                                        codReceita = "17180430";
                                        break;
                                    case "1713515":
                                        codReceita = "17180450";
                                        break;
                                    case "1713990":
                                        codReceita = "17180490";
                                        break;
                                    case "2411501":
                                        codReceita = "24180310";
                                        break;
                                    case "2411502":
                                        codReceita = "24180320";
                                        break;
                                    case "2411503":
                                        codReceita = "24180330";
                                        break;
                                    case "2411504":
                                        codReceita = "24180340";
                                        break;
                                    case "2411505":
                                        codReceita = "24180350";
                                        break;
                                    case "2411509":
                                        codReceita = "24180390";
                                        break;
                                    case "2411511":
                                        codReceita = "24180410";
                                        break;
                                    case "2411512":
                                        codReceita = "24180420";
                                        break;
                                    case "2411514":
                                        codReceita = "24180430";
                                        break;
                                    case "2411515":
                                        codReceita = "24180450";
                                        break;
                                    case "2411990":
                                        codReceita = "24180490";
                                        break;
                                    default:
                                        codReceita = rs.getString(1);
                                }

                                // codReceita is placed in the SQL the same way as in the first
                                // pass, unquoted.
                                sql = "SELECT ID_SIOPS FROM CONTABIL_SIOPS cs WHERE ID_BLOCO = " + codReceita;
                                EddyDataSource.Query qrySiops = a.newQuery(sql);

                                EddyDataSource.Query qryBloco = a.newQuery("SELECT COUNT(1) FROM CONTABIL_FICHA_RECEITA_SIOPS\n" +
                                        "WHERE ID_EXERCICIO = 2022\n" +
                                        "AND ID_FICHA_RECEITA = " + rs.getInt(2));

                                // The choice between update and insert is the same as in the first
                                // pass; only the source of the insert key differs.
                                if (qryBloco.next() && qrySiops.next()) {
                                    if (qryBloco.getInt(1) > 0) {
                                        String sqlUpdate = "update CONTABIL_FICHA_RECEITA_SIOPS set id_siops = " + qrySiops.getInt(1) + " " +
                                                "where ID_FICHA_RECEITA = " + rs.getInt(2);
                                        cFichaSiops.createStatement().executeUpdate(sqlUpdate);
                                    } else {
                                        String sqlInsert = "insert into CONTABIL_FICHA_RECEITA_SIOPS(id_ficha_siops, ID_SIOPS, dotacao, id_ficha_receita, " +
                                                "id_exercicio, id_orgao)" +
                                                "VALUES(?, ?, ?, ?, ?, ?)";
                                        PreparedStatement ps = cFichaSiops.prepareStatement(sqlInsert);
                                        ps.setInt(1, i);
                                        ps.setInt(2, qrySiops.getInt(1));
                                        ps.setDouble(3, 0.00);
                                        ps.setInt(4, rs.getInt(2));
                                        ps.setInt(5, 2022);
                                        ps.setString(6, rs.getString(3));
                                        ps.executeUpdate();
                                    }
                                }
                                i++;

                                // Same flag update as in the first pass, made for each ficha
                                // returned by the query whether or not it was linked.
                                sql = "UPDATE CONTABIL_FICHA_RECEITA\n" +
                                        "SET IS_SIOPE = 'N',\n" +
                                        "   IS_SIOPS = 'S'\n" +
                                        "WHERE ID_FICHA = " + rs.getInt(2) + "\n" +
                                        "AND ID_EXERCICIO = 2022" + "\n" +
                                        "AND ID_ORGAO = " + Util.quotarStr(rs.getString(3));
                                cUpdateFicha.createStatement().executeUpdate(sql);
                                cUpdateFicha.commit();
                                cFichaSiops.commit();
                            }


                            // Third pass: every 2022 revenue lançamento whose ficha's receita
                            // starts with any prefix from either earlier list. The ficha is joined
                            // on ficha, orgao and exercise.
                            sql = "SELECT SUBSTRING(R.ID_RECEITA FROM 1 FOR 7), LR.ID_LANCTO\n" +
                                    "FROM CONTABIL_LANCTO_RECEITA LR\n" +
                                    "INNER JOIN CONTABIL_FICHA_RECEITA FR ON FR.ID_FICHA = LR.ID_FICHA AND FR.ID_ORGAO = LR.ID_ORGAO AND FR.ID_EXERCICIO = LR.ID_EXERCICIO\n" +
                                    "INNER JOIN CONTABIL_RECEITA R ON R.ID_REGRECEITA = FR.ID_REGRECEITA\n" +
                                    "WHERE LR.ID_EXERCICIO = 2022\n" +
                                    "AND SUBSTRING(R.ID_RECEITA FROM 1 FOR 7) IN ('1718031', '1718032', '1718033', '1718034', '1718035', '1718039', '1718041', '1718042', '1718043', '1718044'," +
                                    "\n'1718045', '1718049', '2418031', '2418032', '2418033', '2418034', '2418035', '2418039', '2418041', '2418042', '2418043', '2418044', '2418045', '2418049'," +
                                    "\n'1713501', '1713502', '1713503', '1713504', '1713505', '1713509', '1713511', '1713512', '1713513', '1713515', '1713990', '2411501', '2411502', '2411503'," +
                                    "\n'2411504', '2411505', '2411509', '2411511', '2411512', '2411514', '2411515', '2411519')";
                            rs = cReceitas.createStatement().executeQuery(sql);

                            while (rs.next()) {
                                String codReceita;
                                // Here the default appends '0'. An older prefix such as '1718031'
                                // becomes '17180310', the same block that a '1713501' lançamento
                                // gets from its case, and '2411519' becomes '24115190'.
                                switch (rs.getString(1)) {
                                    case "1713501":
                                        codReceita = "17180310";
                                        break;
                                    case "1713502":
                                        codReceita = "17180320";
                                        break;
                                    case "1713503":
                                        codReceita = "17180330";
                                        break;
                                    case "1713504":
                                        codReceita = "17180340";
                                        break;
                                    case "1713505":
                                        codReceita = "17180350";
                                        break;
                                    case "1713509":
                                        codReceita = "17180390";
                                        break;
                                    case "1713511":
                                        codReceita = "17180410";
                                        break;
                                    case "1713512":
                                        codReceita = "17180420";
                                        break;
                                    case "1713513":
                                        codReceita = "17180430";
                                        break;
                                    case "1713515":
                                        codReceita = "17180450";
                                        break;
                                    case "1713990":
                                        codReceita = "17180490";
                                        break;
                                    case "2411501":
                                        codReceita = "24180310";
                                        break;
                                    case "2411502":
                                        codReceita = "24180320";
                                        break;
                                    case "2411503":
                                        codReceita = "24180330";
                                        break;
                                    case "2411504":
                                        codReceita = "24180340";
                                        break;
                                    case "2411505":
                                        codReceita = "24180350";
                                        break;
                                    case "2411509":
                                        codReceita = "24180390";
                                        break;
                                    case "2411511":
                                        codReceita = "24180410";
                                        break;
                                    case "2411512":
                                        codReceita = "24180420";
                                        break;
                                    case "2411514":
                                        codReceita = "24180430";
                                        break;
                                    case "2411515":
                                        codReceita = "24180450";
                                        break;
                                    case "2411990":
                                        codReceita = "24180490";
                                        break;
                                    default:
                                        codReceita = rs.getString(1) + "0";
                                }

                                sql = "SELECT ID_SIOPS FROM CONTABIL_SIOPS cs WHERE ID_BLOCO = " + codReceita;
                                EddyDataSource.Query qrySiops = a.newQuery(sql);

                                // When no block matches, the lançamento's ID_SIOPS is left
                                // unchanged. The update runs on cReceitas, the same transaction
                                // whose ResultSet is being read, and the single commit after the
                                // loop makes all of them permanent together.
                                if (qrySiops.next()) {
                                    cReceitas.createStatement().executeUpdate("UPDATE CONTABIL_LANCTO_RECEITA\n" +
                                            "SET ID_SIOPS = " + qrySiops.getString(1) + "\n" +
                                            "WHERE ID_LANCTO = " + rs.getInt(2));
                                }
                            }
                            cReceitas.commit();
                        } finally {
                            // All four connections are closed even after a failure. The first two
                            // passes have already committed per ficha, while the third commits
                            // only at its end.
                            cFichas.close();
                            cFichaSiops.close();
                            cReceitas.close();
                            cUpdateFicha.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        Connection cUpdate = a.novaTransacao();
                        try {
                            // Reads the declared length of CONTABIL_RECURSO.NOME from the Firebird
                            // system tables, joining RDB$RELATION_FIELDS to RDB$FIELDS through the
                            // field's source name.
                            String sql = "SELECT \n" +
                                    "F.RDB$FIELD_LENGTH AS TAMANHO\n" +
                                    "FROM RDB$RELATION_FIELDS R\n" +
                                    "LEFT JOIN RDB$FIELDS F ON R.RDB$FIELD_SOURCE = F.RDB$FIELD_NAME\n" +
                                    "WHERE R.RDB$RELATION_NAME='CONTABIL_RECURSO'\n" +
                                    "AND R.RDB$FIELD_NAME='NOME'";
                            ResultSet rs = c.createStatement().executeQuery(sql);

                            // Widens the column only when a length is found and it is below 150. A
                            // length of 100 leads to the ALTER; 150 or 200 leaves the column
                            // alone, and so does the case where no row is found for the column.
                            if(rs.next() && rs.getInt("TAMANHO")<150){
                                sql = "ALTER TABLE CONTABIL_RECURSO ALTER NOME TYPE VARCHAR(150);";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                            }
                        } finally {
                            c.close();
                            cUpdate.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Sets up REINF support. The step creates CONTABIL_REINF,
                        // CONTABIL_PRECATORIO_INDICATIVO, REINF_REGISTRO and REINF_TABELA_SERVICOS
                        // when tabelaExiste reports them missing, and it adds columns to
                        // CONTABIL_PRECATORIO, CONTABIL_LIQUIDACAO and fornecedor. Each statement
                        // is committed as soon as it runs, so a failure leaves everything before
                        // it in place.
                        Connection c = a.novaTransacao();
                        try {
                            String sql = "";
                            // Table creation, grants and the seed row run together inside the
                            // existence check. The seed gives orgao '020000' a row in which the
                            // other columns take their defaults, such as CLASSIFICACAO_TRIBUTARIA
                            // -1 and DESONERACAO_FOLHA '0'.
                            if (!a.tabelaExiste("CONTABIL_REINF")) {
                                sql = "CREATE TABLE CONTABIL_REINF (\n" +
                                        "\tID_ORGAO VARCHAR(6),\n" +
                                        "\tR1000_INICIO_VALIDADE VARCHAR(7),\n" +
                                        "\tCLASSIFICACAO_TRIBUTARIA INT DEFAULT -1,\n" +
                                        "\tDESONERACAO_FOLHA CHAR DEFAULT '0',\n" +
                                        "\tACORDO_INSENCAO_MULTA CHAR DEFAULT '0',\n" +
                                        "\tNOME_CONTATO VARCHAR(60),\n" +
                                        "\tCPF_CONTATO VARCHAR(11),\n" +
                                        "\tFONE_CONTATO VARCHAR(10),\n" +
                                        "\tCELL_CONTATO VARCHAR(11),\n" +
                                        "\tEMAIL_CONTATO VARCHAR(50),\n" +
                                        "\tEFR CHAR,\n" +
                                        "\tCNPJ_EFR VARCHAR(14),\n" +
                                        "\tPRIMARY KEY (ID_ORGAO)\n" +
                                        ")";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON CONTABIL_REINF TO \"EDDYDATA_2007//6966\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON CONTABIL_REINF TO \"PUBLIC\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO contabil_reinf(ID_ORGAO) VALUES('020000')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                            }
                            // These ALTERs are outside any existence check, so each one is sent
                            // every time the step runs.
                            sql = "ALTER TABLE CONTABIL_PRECATORIO ADD TIPO_PROCESSO INT";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_PRECATORIO ADD AUTORIA INT";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_PRECATORIO ADD UF VARCHAR(2)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_PRECATORIO ADD CIDADE_IBGE VARCHAR(7)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_PRECATORIO ADD COD_VARA VARCHAR(4)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_PRECATORIO ADD EXPORTAR_REINF CHAR DEFAULT 'N'";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            // Sets EXPORTAR_REINF to 'N' explicitly on the 2022 precatórios. Rows
                            // of other exercises keep whatever value the ADD left in them.
                            sql = "UPDATE CONTABIL_PRECATORIO SET EXPORTAR_REINF = 'N' WHERE id_exercicio = 2022";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            // The indicator table gets VL_N_RETIDO through a separate ALTER right
                            // after it is created, inside the same check, so an indicator table
                            // that already existed is not altered here.
                            if (!a.tabelaExiste("CONTABIL_PRECATORIO_INDICATIVO")) {
                                sql = "CREATE TABLE CONTABIL_PRECATORIO_INDICATIVO (\n" +
                                        "\tID INT PRIMARY KEY,\n" +
                                        "\tNUM_ACAO VARCHAR(30) NOT NULL,\n" +
                                        "\tCOD_SUSPENCAO VARCHAR(14),\n" +
                                        "\tIND_SUSPENSAO VARCHAR(2) NOT NULL,\n" +
                                        "\tDATA_DECISAO DATE NOT NULL,\n" +
                                        "\tIND_DEPOSITO CHAR NOT NULL\n" +
                                        ")";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON CONTABIL_PRECATORIO_INDICATIVO TO \"EDDYDATA_2007//6966\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON CONTABIL_PRECATORIO_INDICATIVO TO \"PUBLIC\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "ALTER TABLE CONTABIL_PRECATORIO_INDICATIVO ADD VL_N_RETIDO NUMERIC(14,2)";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                            }

                            // REINF_REGISTRO uses a VARCHAR(36) text key, ID_ARQUIVO. No generator
                            // is created for it in this step.
                            if (!a.tabelaExiste("REINF_REGISTRO")) {
                                sql = "CREATE TABLE REINF_REGISTRO(\n" +
                                        "\tID_ARQUIVO VARCHAR(36) PRIMARY KEY,\n" +
                                        "\tTABELA_ALVO VARCHAR(100),\n" +
                                        "\tID_ALVO VARCHAR(50),\n" +
                                        "\tVALIDADE_ORIGINAL VARCHAR(7),\n" +
                                        "\tFIM_ORIGINAL VARCHAR(7),\n" +
                                        "\tRECIBO VARCHAR(55),\n" +
                                        "\tEVENTO VARCHAR(5)\n" +
                                        ")";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON REINF_REGISTRO TO \"EDDYDATA_2007//6966\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON REINF_REGISTRO TO \"PUBLIC\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                            }

                            // New columns on CONTABIL_LIQUIDACAO, added one commit at a time
                            // without existence checks.
                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD cod_servico int";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD cno varchar(14)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD obra_total char";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE fornecedor ADD cprb char";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            // Every fornecedor row gets cprb 'N' right after the column is added,
                            // because this UPDATE has no WHERE clause.
                            sql = "update fornecedor set cprb = 'N'";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD VL_RET_SUB NUMERIC(14,2)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD VL_N_RET_PRINC NUMERIC(14,2)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD VL_SERVICO_15 NUMERIC(14,2)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD VL_SERVICO_20 NUMERIC(14,2)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD VL_SERVICO_25 NUMERIC(14,2)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD VL_N_RET_ADICIONAL NUMERIC(14,2)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD PROCESSO_PRINCIPAL VARCHAR(25)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE CONTABIL_LIQUIDACAO ADD PROCESSO_ADICIONAL VARCHAR(25)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            // The service table is created and seeded only when absent. Its 31
                            // rows use ids 100000001 to 100000031, each inserted and committed on
                            // its own.
                            if (!a.tabelaExiste("REINF_TABELA_SERVICOS")) {
                                sql = "CREATE TABLE REINF_TABELA_SERVICOS(\n" +
                                        "\tID INT PRIMARY KEY,\n" +
                                        "\tNOME VARCHAR(100)\n" +
                                        ")";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON REINF_TABELA_SERVICOS TO \"EDDYDATA_2007//6966\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON REINF_TABELA_SERVICOS TO \"PUBLIC\" WITH GRANT OPTION;";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000001,'Limpeza, conservação ou zeladoria')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000002,'Vigilância ou segurança')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000003,'Construção civil')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000004,'Serviços de natureza rural')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000005,'Digitação')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000006,'Preparação de dados para processamento')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000007,'Acabamento')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000008,'Embalagem')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000009,'Acondicionamento')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000010,'Cobrança')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000011,'Coleta ou reciclagem de lixo ou de resíduos')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000012,'Copa')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000013,'Hotelaria')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000014,'Corte ou ligação de serviços públicos')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000015,'Distribuição')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000016,'Treinamento e ensino')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000017,'Entrega de contas e de documentos')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000018,'Ligação de medidores')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000019,'Leitura de medidores')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000020,'Manutenção de instalações, de máquinas ou de equipamentos')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000021,'Montagem')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000022,'Operação de máquinas, de equipamentos e de veículos')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000023,'Operação de pedágio ou de terminal de transporte')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000024,'Operação de transporte de passageiros')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000025,'Portaria, recepção ou ascensorista')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000026,'Recepção, triagem ou movimentação de materiais')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000027,'Promoção de vendas ou de eventos')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000028,'Secretaria e expediente')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000029,'Saúde')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000030,'Telefonia ou telemarketing')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                                sql = "INSERT INTO REINF_TABELA_SERVICOS(ID,NOME) VALUES(100000031,'Trabalho temporário na forma da Lei nº 6.019, de janeiro de 1974')";
                                c.createStatement().executeUpdate(sql);
                                c.commit();
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Grants the REINF_REGISTRO privileges again, this time to PUBLIC first.
                        // It then adds ID_ENVIO, SUCESSO, MOTIVO and AMBIENTE, committing after
                        // each statement.
                        Connection c = a.novaTransacao();
                        Connection cUpdate = a.novaTransacao();
                        try {
                            String sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON REINF_REGISTRO TO \"PUBLIC\" WITH GRANT OPTION;";
                            c.createStatement().executeUpdate(sql);
                            c.commit();
                            sql = "GRANT DELETE, INSERT, REFERENCES, SELECT, UPDATE ON REINF_REGISTRO TO \"EDDYDATA_2007//6966\" WITH GRANT OPTION;";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            // These ADDs need REINF_REGISTRO to exist, which the REINF step
                            // ensures by creating it when tabelaExiste reports it missing.
                            sql = "ALTER TABLE REINF_REGISTRO ADD ID_ENVIO VARCHAR(100);";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE REINF_REGISTRO ADD SUCESSO VARCHAR(1);";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE REINF_REGISTRO ADD MOTIVO VARCHAR(255);";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "ALTER TABLE REINF_REGISTRO ADD AMBIENTE int;";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                        } finally {
                            c.close();
                            cUpdate.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        // Adds HABILITAR_BLL and URL_BLL to LICITACAO_CONFIGURACAO, each only when
                        // campoExiste reports it absent and each committed right after its ALTER.
                        Connection c = a.novaTransacao();
                        try {
                            if (!a.campoExiste("LICITACAO_CONFIGURACAO", "HABILITAR_BLL")) {
                                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD HABILITAR_BLL CHAR(1);";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }

                            if (!a.campoExiste("LICITACAO_CONFIGURACAO", "URL_BLL")) {
                                String sql = "ALTER TABLE LICITACAO_CONFIGURACAO ADD URL_BLL VARCHAR(200);";
                                Statement comando = c.createStatement();
                                comando.executeUpdate(sql);
                                c.commit();
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            //Cria a hierarquia da receita nível a nível, reaproveitando os níveis já existentes
                            String[] receita = {"1", "7", "1", "9", "61", "0", "1"};
                            // aux grows by one segment per level: '1', '17', '171', '1719',
                            // '171961', '1719610', '17196101' for i from 0 to 6. i is also the
                            // NIVEL that is searched for and inserted.
                            String aux = "";
                            int parente = 0;

                            for (int i = 0; i < receita.length; i++) {
                                aux = aux + receita[i];

                                // Each level is looked up by its code after
                                // Util.Texto.strZeroDireita with width 11, together with NIVEL = i
                                // and exercise 2022.
                                String sql = "SELECT ID_REGRECEITA\n" +
                                        "FROM CONTABIL_RECEITA\n" +
                                        "WHERE ID_EXERCICIO = 2022\n" +
                                        "AND ID_RECEITA = " + Util.quotarStr(Util.Texto.strZeroDireita(aux, 11)) + "\n" +
                                        "AND NIVEL = " + i;

                                try {
                                    ResultSet rs = c.createStatement().executeQuery(sql);
                                    Throwable erroPrincipal = null;
                                    try {
                                        boolean existeParente = false;
                                        // An existing level becomes the parent of the next one, so
                                        // a level created later hangs under it whether the earlier
                                        // levels were found or created.
                                        if (rs.next()) {
                                            parente = rs.getInt(1);
                                            existeParente = true;
                                        }

                                        if (!existeParente) {
                                            // A missing level gets a key from gerarChave and its
                                            // parent set to the previous level's id, or 0 for the
                                            // first level. Only the last level, i = 6, has ' -
                                            // Principal' appended to its name. The new id then
                                            // becomes parente for the next level.
                                            int regReceita = a.gerarChave("CONTABIL_RECEITA", "ID_REGRECEITA", "");
                                            sql = "INSERT INTO CONTABIL_RECEITA (ID_REGRECEITA, ID_RECEITA, ID_PARENTE, ID_PORTARIA, NOME, NIVEL, ATIVO, ID_EXERCICIO)\n" +
                                                    " VALUES (\n" + regReceita + "," +
                                                    "\n" + Util.quotarStr(Util.Texto.strZeroDireita(aux, 11)) + "," +
                                                    "\n" + parente + "," +
                                                    "\n'',"+
                                                    "\n'Auxílio Financeiro - Outorga Crédito Tributário ICMS - Art. 5º, Inciso V, EC nº 123/2022"+(i==6?" - Principal":"")+"',"+
                                                    "\n"+i+","+
                                                    "\n'S'," +
                                                    "\n2022"+
                                                    "\n)";
                                            c.createStatement().executeUpdate(sql);
                                            // Committed per level, so levels created before a
                                            // failure remain stored.
                                            c.commit();

                                            parente = regReceita;
                                        }
                                    } catch (Throwable erro) {
                                        // The catch and finally close rs the way
                                        // try-with-resources would: an error while closing is
                                        // attached as suppressed to an error already being thrown,
                                        // and otherwise it propagates.
                                        erroPrincipal = erro;
                                        throw erro;
                                    } finally {
                                        if (rs != null) {
                                            if (erroPrincipal != null) {
                                                try {
                                                    rs.close();
                                                } catch (Throwable erroFechamento) {
                                                    erroPrincipal.addSuppressed(erroFechamento);
                                                }
                                            } else {
                                                rs.close();
                                            }
                                        }
                                    }
                                } catch (SQLException erroSql) {
                                    // An SQLException at any level is logged as a warning and the
                                    // loop moves on to the next level. parente keeps its previous
                                    // value, so the next inserted level hangs from the last level
                                    // that was found or created. Errors that are not SQLException
                                    // leave the loop and the step.
                                    Logger.getLogger(Atualizacoes2022.class.getName()).log(
                                            Level.WARNING,
                                            "Falha ao inserir nova classificação de receita!\n{0}",
                                            erroSql.getMessage());
                                }
                            }

                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        try {
                            // Adds eight SICONFI entries for 2022 in pairs: one id starting with
                            // 17 and one starting with 27, sharing a description. Each insert is
                            // committed separately, and none checks for ids already present.
                            String sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('17150000', 'Transferências Destinadas ao Setor Cultural - LC nº 195/2022 ? Art. 5º - Audiovisual', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('27150000', 'Transferências Destinadas ao Setor Cultural - LC nº 195/2022 ? Art. 5º - Audiovisual', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('17160000', 'Transferências Destinadas ao Setor cultural - LC nº 195/2022 ? Art. 8º - Demais Setores da Cultura', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('27160000', 'Transferências Destinadas ao Setor cultural - LC nº 195/2022 ? Art. 8º - Demais Setores da Cultura', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('17170000', 'Assistência Financeira Transporte Coletivo ? Art. 5º, Inciso IV, EC nº 123/2022', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('27170000', 'Assistência Financeira Transporte Coletivo ? Art. 5º, Inciso IV, EC nº 123/2022', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('17180000', 'Auxílio Financeiro ? Outorga Crédito Tributário ICMS ? Art. 5º, Inciso V, EC nº 123/2022', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            sql = "INSERT INTO CONTABIL_SICONFI (id_siconfi, siconfi, ID_EXERCICIO) VALUES ('27180000', 'Auxílio Financeiro ? Outorga Crédito Tributário ICMS ? Art. 5º, Inciso V, EC nº 123/2022', 2022)";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                        } finally {
                            c.close();
                        }
                    }
                },
                //Cria o gerador de IDs dos itens de processo e o reinicia no maior ID existente
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Connection c = a.novaTransacao();
                        // sqlSequence starts empty and is replaced by whatever the query returns,
                        // including null.
                        String sqlSequence = "";
                        try {

                            // Creates the generator first and unconditionally, then moves it to
                            // the current maximum ID_PROCESSO_ITEM.
                            String sql = "CREATE generator GEN_ID_PROCESSO_ITEM ";
                            c.createStatement().executeUpdate(sql);
                            c.commit();

                            // The database builds the restart command itself by concatenating the
                            // text with MAX(ID_processo_item). A maximum of 350 yields 'alter
                            // sequence GEN_ID_PROCESSO_ITEM restart with 350'. On an empty table
                            // MAX is NULL, and so is the whole concatenation.
                            sql = " SELECT  'alter sequence GEN_ID_PROCESSO_ITEM restart with '||  MAX(ID_processo_item) comandoSQL FROM " +
                                    "LICITACAO_PROCESSO_ITEM lpi  ";

                            ResultSet rs = c.createStatement().executeQuery(sql);
                            if (rs.next()) {
                                sqlSequence = rs.getString("comandoSQL");
                            }
                            // A NULL command reads back as Java null and is skipped, leaving the
                            // generator as it was created. The final commit covers the restart
                            // when it ran.
                            if (sqlSequence != null) {
                                c.createStatement().executeUpdate(sqlSequence);
                            }
                            c.commit();

                        } finally {
                            c.close();
                        }
                    }
                },
                new Atualizacao() {
                    @Override
                    protected void atualizar() throws Exception {
                        Acesso aSysdba = a.clone();
                        Connection c = a.novaTransacao();
                        String sysdbaPassword;
                        try {
                            sysdbaPassword = DlgSysdbaFirebird.getSysdbaPassword(a, c, (Frame) null);
                        } finally {
                            c.close();
                        }
                        Conversao2008para2009.logarSysdba(aSysdba, sysdbaPassword);

                        c = aSysdba.novaTransacao();
                        try {
                            // The existence check goes through a. When ppa_ods exists, the script
                            // from the classpath resource is run as a batch through aSysdba, and
                            // the connection c opened on the clone is only closed.
                            if (a.tabelaExiste("ppa_ods")) {
                                String sql = Util.lerTxt("/comum/basedados/sql/insertDespesasSiconfi2023.sql", getClass());
                                Util.executarSQLbdLote(aSysdba, sql, false);
                            }
                        } finally {
                            c.close();
                        }
                    }
                },
        };
    }

}
