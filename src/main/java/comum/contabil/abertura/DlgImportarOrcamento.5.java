package comum.contabil.abertura;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JOptionPane;

public class DlgImportarOrcamento extends HotkeyDialog {

    private Connection transacao;
    private Acesso acesso;
	private int exercicio;
    private String  mesAno;
    
    //Função para remover as Receitas
    private void removerReceitas(DlgProgresso dlg, Connection transacao) throws SQLException {
        // This cleanup runs only for the period "042020". Any other mesAno leaves the revenues
        // untouched.
        if (mesAno.equals("042020")) {
            // These are 8-digit revenue codes. They are matched against the first 8 characters of
            // ID_RECEITA, so every revenue that starts with one of them is covered.
            List receitasExcluidasv12 = new ArrayList();
            receitasExcluidasv12.add(11220000);
            receitasExcluidasv12.add(11220100);
            receitasExcluidasv12.add(11220110);
            receitasExcluidasv12.add(11220111);
            receitasExcluidasv12.add(11220112);
            receitasExcluidasv12.add(11220113);
            receitasExcluidasv12.add(11220114);
            receitasExcluidasv12.add(11220115);
            receitasExcluidasv12.add(11220116);
            receitasExcluidasv12.add(11220117);
            receitasExcluidasv12.add(11220118);
            receitasExcluidasv12.add(11220119);
            receitasExcluidasv12.add(17180800);
            receitasExcluidasv12.add(17180810);
            receitasExcluidasv12.add(17180811);
            receitasExcluidasv12.add(17681000);
            receitasExcluidasv12.add(17681010);
            receitasExcluidasv12.add(17681011);
            receitasExcluidasv12.add(17781000);
            receitasExcluidasv12.add(17781010);
            receitasExcluidasv12.add(17781011);
            receitasExcluidasv12.add(24180800);
            receitasExcluidasv12.add(24180810);
            receitasExcluidasv12.add(24180811);
            receitasExcluidasv12.add(24681000);
            receitasExcluidasv12.add(24681010);
            receitasExcluidasv12.add(24681011);
            receitasExcluidasv12.add(71220000);
            receitasExcluidasv12.add(71220100);
            receitasExcluidasv12.add(71220110);
            receitasExcluidasv12.add(71220111);
            receitasExcluidasv12.add(71220112);
            receitasExcluidasv12.add(71220113);
            receitasExcluidasv12.add(71220114);
            receitasExcluidasv12.add(71220115);
            receitasExcluidasv12.add(71220116);
            receitasExcluidasv12.add(71220117);
            receitasExcluidasv12.add(71220118);
            receitasExcluidasv12.add(71220119);
            try {
                for (Object r : receitasExcluidasv12) {
                    // Only the first matching row is read. If the exercise has several revenues
                    // with the same 8-digit prefix, only one of them per code is deactivated.
                    String sql = "SELECT ID_REGRECEITA \nFROM CONTABIL_RECEITA cr \nWHERE ID_EXERCICIO = " + this.exercicio + " \n" + "AND substring(ID_RECEITA FROM 1 FOR 8) = '" + r.toString() + "' ";
                    
                    ResultSet rs = this.acesso.getQuery(sql);
                    
                    if (rs.next()) {
                        
                    	// The revenue is kept but marked ATIVO = 'N', and its description is
                    	// overwritten. Nothing is deleted here.
                    	String sql_update = "UPDATE CONTABIL_RECEITA \nSET ATIVO = 'N' , \nDISCRIMINACAO = 'RECEITA EXCLUIDA A PARTIR DO ANEXO II - 2020 - v12'\nWHERE ID_REGRECEITA = " + rs.getInt(1);
                    	
                        // The lookup goes through acesso, but the update goes through the
                        // connection passed in. It stays pending until the single commit after the
                        // loop.
                        try (Statement ss = transacao.createStatement()) {
                            ss.executeUpdate(sql_update);
                        }
                    }
                    rs.getStatement().close();
                }
                // All deactivations are committed together. On an SQLException they are all rolled
                // back and the error is not passed on.
                transacao.commit();
            } catch (SQLException ex) {
                transacao.rollback();
            }
        }
    }
    
    //Função para remover as Despesas desatualizadas, que não fazem parte da configuração do Anexo II - 2020
    private void removerDespesas(DlgProgresso dlg) throws SQLException {
        try {
            // Duplicates are merged first so that each 8-digit code maps to one record before the
            // exclusion lists and the link checks are built.
            this.limparDespesasDuplicadas();
        	DespesasAnexoII2020 desp = new DespesasAnexoII2020(mesAno);
        	Map<String, String> mapDespesaElementoExcluir = new HashMap();
        	Map<String, String> mapDespesaSubElementoExcluir = new HashMap();
    		mapDespesaElementoExcluir = this.getDespesasExcluirList("3,4", dlg, desp);
    		mapDespesaSubElementoExcluir = this.getDespesasExcluirList("5,6", dlg, desp);
    		System.out.println(mapDespesaElementoExcluir.size());
    		System.out.println(mapDespesaSubElementoExcluir.size());
    		String despesaElementoExcluir = this.getDespesasExcluir(mapDespesaElementoExcluir, "3,4");
    		String despesaSubElementoExcluir = this.getDespesasExcluir(mapDespesaSubElementoExcluir, "5,6");
    		
    		// "FALHA" means a code is still linked to a ficha, empenho, compra or RCMS. The error
    		// has already been shown, so the method stops before anything is changed.
    		if (despesaElementoExcluir.equals("FALHA") || despesaSubElementoExcluir.equals("FALHA"))
    			return;
    		
            // The report and the question appear only when at least one level has something to
            // remove. Answering "Não" leaves the database unchanged.
            if (mapDespesaElementoExcluir.size() > 0 || mapDespesaSubElementoExcluir.size() > 0) {        		
    			RptAberturaDespesaExcluir rpt = new RptAberturaDespesaExcluir(acesso, true, dlg, mapDespesaElementoExcluir, mapDespesaSubElementoExcluir, exercicio);
    			rpt.exibirRelatorio();

    			String[] opcoes = new String[] { "Sim", "Não" };
    			String texto = "Foi gerado um relatório informativo com todas as despesas que NÃO fazem parte do anexo II 2020. \n"
    			        		+ "Deseja excluir essas despesas obsoletas? \n"
    			        		+ "Exclusão recomendada pois o uso de tais despesas poderá acarretar em impeditivos futuros... ";
    			if (JOptionPane.showOptionDialog(this,
    					texto, "Confirmação", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null,
    					opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
    				this.transacao = this.acesso.novaTransacao();
    				// The delete trigger on CONTABIL_DESPESA is turned off during the bulk removal
    				// and turned back on before the commit.
    				this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", false);

    				// An empty list means nothing to remove at that level. Skipping it avoids
    				// running an "in ()" clause.
    				if (!despesaElementoExcluir.equals("")) {    						
    					// Parent links are cleared before any delete, so rows at one level no
    					// longer reference rows removed at another level.
    					String sqlUpdate = "update contabil_despesa  d\n" + 
    							"set d.id_parente = null\n" + 
    							"where d.id_exercicio = " + exercicio + "\n" +
    							"and substring(d.id_despesa from 1 for 8) in (" + despesaElementoExcluir + ")"
    							+ "\n" + 
    									"and nivel in (3,4) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				if (!despesaSubElementoExcluir.equals("")) {    						
    					String sqlUpdate = "update contabil_despesa  d\n" + 
    							"set d.id_parente = null\n" + 
    							"where d.id_exercicio = " + exercicio + "\n" +
    							"and substring(d.id_despesa from 1 for 8) in (" + despesaSubElementoExcluir + ")"
    							+ "\n" + 
    									"and nivel in (5,6) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				// Levels 3,4 and levels 5,6 use separate code lists. Each delete is limited to
    				// its own levels and exercise.
    				if(!despesaElementoExcluir.equals("")) {
    					String sqlUpdate = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in (" + despesaElementoExcluir + ") " + 
    							"and id_exercicio = " + exercicio + " and nivel in (3,4) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				if(!despesaSubElementoExcluir.equals("")) {
    					String sqlUpdate = "delete from contabil_despesa where substring(id_despesa from 1 for 8) in (" + despesaSubElementoExcluir + ") " + 
    							"and id_exercicio = " + exercicio + " and nivel in (5,6) ;";
    					this.transacao.createStatement().executeUpdate(sqlUpdate);
    				}
    				
    				this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", true);
    				this.transacao.commit();
    			}
    		}
        }catch (Exception ex) {
 			// Any failure rolls back the removal transaction and is only printed. If the failure
 			// happens before novaTransacao, this rolls back whatever transacao held before.
 			this.transacao.rollback();
 			ex.printStackTrace(); 			
 		}
    }

    /**
     * Merges CONTABIL_DESPESA rows that repeat the same ID_DESPESA and NIVEL in this exercise.
     * Level 6 is never merged. One record per code is kept, and references are repointed to it
     * before the others are deleted.
     */
    private void limparDespesasDuplicadas() throws SQLException, CloneNotSupportedException {
        this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", false);
        // Duplicates are counted on the full ID_DESPESA, but the 8-character prefix returned here
        // is what the following queries filter on.
        String sql_dupl = "SELECT substring(ID_DESPESA FROM 1 FOR 8) AS id_despesa, NIVEL, qtde \nFROM (\nSELECT COUNT(ID_DESPESA) qtde, ID_DESPESA, NIVEL \nFROM CONTABIL_DESPESA cd \nWHERE cd.ID_EXERCICIO = " + this.exercicio + " \n" + "GROUP BY NIVEL, ID_DESPESA)\n" + "WHERE qtde > 1\n" + "AND NIVEL <> 6" + "ORDER BY ID_DESPESA";
        ResultSet rs_dupl = this.acesso.getQuery(sql_dupl);
        Connection c = this.acesso.novaTransacao();

        while(rs_dupl.next()) {
            String id_regdespesa = "";
            // The preferred survivor is the lowest ID_REGDESPESA that is already used by a ficha
            // de despesa, so fewer fichas need to be moved.
            String sql_consulta = "SELECT MIN(ID_REGDESPESA) AS id_regdespesa \nFROM (\nSELECT DISTINCT cfd.ID_REGDESPESA\nFROM CONTABIL_FICHA_DESPESA cfd \nINNER join CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=cfd.ID_REGDESPESA\nWHERE substring(cd.ID_DESPESA FROM 1 FOR 8) = '" + rs_dupl.getString(1) + "'\n" + "AND cd.ID_EXERCICIO = " + this.exercicio + "\n" + "AND cd.NIVEL = " + rs_dupl.getString(2) + ")";
            ResultSet rs_consulta = this.acesso.getQuery(sql_consulta);

            if (rs_consulta.next() && rs_consulta.getString(1) != null) {
                if (!rs_consulta.getString(1).trim().equals("")) {
                    id_regdespesa = rs_consulta.getString(1);
                }

                // Repointing fichas and orcamento_elemento uses its own transaction, committed per
                // duplicate code before the delete runs on c.
                Connection c_acerto = this.acesso.novaTransacao();
                String sql_ficha = "select cfd.id_exercicio, cfd.id_orgao, cfd.id_ficha \nfrom contabil_ficha_despesa cfd \ninner join contabil_despesa cd on cfd.id_regdespesa=cd.id_regdespesa\nwhere cfd.id_exercicio = " + this.exercicio + " \n" + "AND substring(ID_DESPESA from 1 for 8) = '" + rs_dupl.getString(1) + "' \n" + "AND cfd.ID_REGDESPESA NOT IN (" + id_regdespesa + ")";
                ResultSet rs_ficha = this.acesso.createStatement().executeQuery(sql_ficha);

                while(rs_ficha.next()) {
                    // Each ficha still pointing at a duplicate is moved to the kept record, so the
                    // delete below leaves no ficha referencing a removed row.
                    String update_ficha = "update contabil_ficha_despesa \nset id_regdespesa = " + id_regdespesa + "\n" + "where id_exercicio=" + this.exercicio + " \n" + "and id_orgao = '" + rs_ficha.getString(2) + "' \n" + "and id_ficha = " + rs_ficha.getInt(3);
                    c_acerto.createStatement().executeUpdate(update_ficha);
                }

                String sql_oe = "select oe.ID_PROJETO, oe.ID_PPA, oe.ID_REGDESPESA, oe.ID_ORGAO,  \noe.ID_EXERCICIO, oe.ID_RECURSO, oe.ID_APLICACAO  \nfrom orcamento_elemento oe \ninner join contabil_despesa cd on oe.id_regdespesa=cd.id_regdespesa\nwhere oe.id_exercicio = " + this.exercicio + " \n" + "AND substring(cd.ID_DESPESA from 1 for 8) = '" + rs_dupl.getString(1) + "' \n" + "and cd.id_regdespesa <> " + id_regdespesa;
                ResultSet rs_oe = this.acesso.createStatement().executeQuery(sql_oe);

                while(rs_oe.next()) {
                    // Budget elements are moved the same way, matched on their full key.
                    String update_oe = "update orcamento_elemento \nset id_regdespesa = " + id_regdespesa + " \n" + "where ID_PROJETO = " + rs_oe.getString(1) + "\n" + "and ID_PPA = " + rs_oe.getInt(2) + "\n" + "and ID_REGDESPESA = " + rs_oe.getInt(3) + "\n" + "and ID_ORGAO = " + rs_oe.getString(4) + "\n" + "and ID_EXERCICIO = " + rs_oe.getInt(5) + "\n" + "and ID_RECURSO = " + rs_oe.getString(6) + "\n" + "and ID_APLICACAO = " + rs_oe.getString(7) + "\n";
                    c_acerto.createStatement().executeUpdate(update_oe);
                }

                c_acerto.commit();
                c_acerto.close();
            }

            // If no ficha uses any of the duplicates, the lowest ID_REGDESPESA of that code and
            // level is kept instead.
            if (id_regdespesa.equals("")) {
                sql_consulta = "SELECT min(ID_REGDESPESA) AS ID_REGDESPESA\nFROM CONTABIL_DESPESA cd\nWHERE substring(cd.ID_DESPESA FROM 1 FOR 8) = '" + rs_dupl.getString(1) + "'\n" + "AND cd.ID_EXERCICIO = " + this.exercicio + "\n" + "AND cd.NIVEL = " + rs_dupl.getString(2);
                rs_consulta = this.acesso.getQuery(sql_consulta);
                if (rs_consulta.next() && rs_consulta.getInt(1) > 0) {
                    id_regdespesa = rs_consulta.getString(1);
                }
            }

            // When no survivor is found, nothing is deleted for that code.
            if (!id_regdespesa.equals("")) {
                try {
                    // Deletes every other record with the same prefix and level. On failure the
                    // deletes pending on c are rolled back and the loop continues.
                    String sql_delete = "DELETE FROM CONTABIL_DESPESA \nWHERE ID_EXERCICIO = " + this.exercicio + " \n" + "AND substring(ID_DESPESA FROM 1 FOR 8) = '" + rs_dupl.getString(1) + "' \n" + "AND ID_REGDESPESA NOT IN (" + id_regdespesa + ")\n" + "AND NIVEL = " + rs_dupl.getString(2);
                    c.createStatement().executeUpdate(sql_delete);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    c.rollback();
                }
            }
        }

        rs_dupl.getStatement().close();
        // All duplicate deletions are committed at once, and only after every code has been
        // processed.
        c.commit();
        c.close();

        this.atualizarTrigger("UR_CONTABIL_DESPESA_BD", true);
    }
    
    //Função que devolve as despesas a excluir separadas por vírgula, ou "FALHA" se alguma delas ainda possuir vínculos
    private String getDespesasExcluir(Map<String, String> mapDespesaExcluir, String nivel) throws SQLException{
		// The result is a comma-separated list with no trailing comma. For example, codes 33903000
		// and 33903900 give "33903000,33903900". An empty map gives "".
		String despesaExcluir = "";
		Set<String> despesas = mapDespesaExcluir.keySet();
		String msg_erro;

        for (String id_despesa : despesas) {
        	// LIST joins the ficha numbers per órgão, for example "12, 15". COALESCE turns a
        	// missing list into '', which the loop treats as no link.
        	String sql_consulta = "SELECT COALESCE(CAST(LIST (cfd.ID_FICHA, ', ') AS VARCHAR(500)),'') AS ficha, \ncfd.ID_ORGAO \nFROM CONTABIL_FICHA_DESPESA cfd\nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=cfd.ID_REGDESPESA\nWHERE cd.ID_EXERCICIO = " + exercicio + "\n" +
                    "AND substring(cd.ID_DESPESA from 1 for 8) = '" + id_despesa + "'" +
                    "AND cd.NIVEL IN (" + nivel +")" + 
                    "GROUP BY ID_ORGAO";
        	ResultSet rs_consulta = acesso.getQuery(sql_consulta);
        	// The message is reset for each code, so it only ever describes the code that caused
        	// the failure.
        	msg_erro = "";
        	

        	while(rs_consulta.next()) {
        		if(!rs_consulta.getString(1).trim().equals("")) {
        			msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(2) + "\n" +
    						" está vinculado na(s) ficha(s) de despesa: " + rs_consulta.getString(1) + "\n";
    			}
        	}       	            
        	
        	// Empenhos are checked through ID_SUBELEMENTO against every level of the code, not
        	// only the levels passed in nivel.
        	sql_consulta = "SELECT ce.ID_EMPENHO, ce.TIPO_DESPESA, cd.ID_DESPESA, ce.ID_ORGAO  \nFROM CONTABIL_EMPENHO ce \nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=ce.ID_SUBELEMENTO\nWHERE ce.ID_EXERCICIO = " + exercicio + " \n" +
                    "AND substring(cd.id_despesa from 1 for 8) in ('" + id_despesa + "')\n" +
					"GROUP BY ce.ID_EMPENHO, ce.TIPO_DESPESA, cd.ID_DESPESA, ce.ID_ORGAO";
        	rs_consulta = acesso.getQuery(sql_consulta);
            while(rs_consulta.next()) {
            	if(rs_consulta.getInt(1) > 0) {
            		msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(4) + "\n" + 
            				" / Desdobramento do SubElemento: " + rs_consulta.getString(3) + "\n" +
    						" está vinculado no empenho nº " + rs_consulta.getInt(1) + "-" + rs_consulta.getString(2) + "\n";
            	}
            }
            
            sql_consulta = "SELECT c.ID_COMPRA, c.ID_ORGAO \nFROM COMPRA c \nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=c.ID_SUBELEMENTO\nWHERE cd.ID_EXERCICIO = " + exercicio + " \n" +
                    "AND substring(cd.ID_DESPESA from 1 FOR 8) ='" + id_despesa + "'";
            rs_consulta = acesso.getQuery(sql_consulta);
            while(rs_consulta.next()) {
            	if(rs_consulta.getInt(1) > 0) {
            		msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(2) + "\n" +
    						" possui vínculo com a compra nº " + rs_consulta.getInt(1) + "\n";
            	}
            }

            sql_consulta = "SELECT r.ID_RCMS, r.ID_EXERCICIO, r.ID_ORGAO FROM RCMS r \nINNER JOIN CONTABIL_DESPESA cd ON cd.ID_REGDESPESA=r.ID_SUBELEMENTO\nWHERE cd.ID_EXERCICIO=" + exercicio + "\n" +
                    "AND substring(cd.ID_DESPESA from 1 FOR 8) ='" + id_despesa + "'";
            rs_consulta = acesso.getQuery(sql_consulta);
            while(rs_consulta.next()) {
            	if(rs_consulta.getInt(1) > 0) {
            		msg_erro = msg_erro + "- Despesa: " + id_despesa + " / Órgão: " + rs_consulta.getString(3) + "\n" +
            		"possui vinculo com RCMS nº " + rs_consulta.getInt(1) + "\n";
            	}
            }
            
            if (!msg_erro.equals("")) {
                msg_erro = msg_erro + "*** Atualização NÃO será finalizada. ***";
                Util.mensagemErro(msg_erro);
                return "FALHA";
            }
            // A code is added to the list only after all four checks found no link.
            despesaExcluir = despesaExcluir + id_despesa + ",";
            rs_consulta.getStatement().close();
        }

        if (!despesaExcluir.equals("")) {
            // Removes the trailing comma left by the last append.
            despesaExcluir = despesaExcluir.substring(0, despesaExcluir.length() - 1);
        }

    	return despesaExcluir;
    }
}
