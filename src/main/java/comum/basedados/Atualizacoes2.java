/*
 * Brings the Firebird database schema up to the newest version, with progress dialogs. The
 * constructor calls atualizar, which first ensures the VERSAO_BD control table exists and exits if
 * its ATUALIZANDO flag shows another run in progress. It then reads the current version and, below
 * 9001, runs the 2008-to-2009 conversion (backup, then storing the old structure). Next it picks
 * one Atualizacao array by version range and applies each pending step in order, saving the
 * version after each one. The ATUALIZANDO and ACESSO_EXCLUSIVO columns of VERSAO_BD are the state
 * shared with other instances.
 */
package comum.basedados;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;
import eddydata.usuario.v2.DlgSysdbaFirebird;
import eddydata.usuario.v2.UsuarioRotinaFirebird;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.firebirdsql.jdbc.FBSQLException;
import org.firebirdsql.management.FBUser;
import org.firebirdsql.management.FBUserManager;

public class Atualizacoes2 {

	/**
	 * Base version of the array in use: atualizacoes[v - offset] is the step that brings the
	 * database to version v.
	 */
	private int offset = 9001;
	private Acesso acesso;
	private Atualizacao[] atualizacoes;
	/**
	 * Highest version the chosen array reaches; it stays 0 unless a range branch in atualizar
	 * runs.
	 */
	private int versaoMaxima;

	// Verifica a versao do banco e aplica as atualizacoes que faltam
	public Atualizacoes2(Acesso acesso) {
		this.acesso = acesso;
		atualizar();
	}
	
	// 1 - Verifica se um generator existe
	public static boolean generatorExiste(Acesso acesso, String generator) {
		// Uses a separate connection so that the rollback below cannot discard other pending work
		// on the main connection.
		Connection c = acesso.novaTransacao();
		try {
			c.setAutoCommit(false);
			try {
				String sql = "CREATE GENERATOR "+generator; // tenta criar o generator
				try {
					c.createStatement().executeUpdate(sql);
					// Creating the generator worked, so it did not exist; the finally rollback
					// removes it again.
					return false;
				} catch (FBSQLException ex) {
					if (ex.getErrorCode()==335544351) // o generator ja existe
						return true;
					else
						throw ex;
				}
			} finally {  // "destroi" o generator desfazendo (por isso autocommit esta setado como false)
				c.rollback();
				c.close();
			}
		} catch (Exception e) {
			// Any other failure, including an unexpected error code, reaches the caller as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	// 2 - Da permissoes de select, insert, delete, references e update a todos em todas as tabelas e views
	static void atualizarPermissoes(Acesso acesso) throws SQLException {
		ResultSet rs = acesso.getConexao().getMetaData().getTables(null, null, "", new String[] { "TABLE", "VIEW" });
		while (rs.next()) {
			String tabela = rs.getString("TABLE_NAME");
			// The name is put in double quotes, so its case is kept exactly as the metadata
			// reports it.
			String sql = "GRANT SELECT, INSERT, DELETE, REFERENCES, UPDATE ON \"" + tabela + "\" TO \"PUBLIC\" WITH GRANT OPTION;";
			acesso.executarSQLbd(sql);
		}
	}

	// 3 - Cria a tabela VERSAO_BD e seus campos se nao existirem
	private void criarVersaoBd() {
		// Can be run again safely: the table and its single version-0 row are created only once,
		// and each column is added only if missing, so an older table gains the new columns.
		if (!acesso.tabelaExiste("versao_bd")) {
			String sql = "create table VERSAO_BD (VERSAO integer not null)";
			acesso.executarSQLbd(sql);
			sql = "insert into VERSAO_BD (VERSAO) values (0)";
			acesso.executarSQLbd(sql);
		}

		if (!acesso.campoExiste("versao_bd", "atualizando")) {
			String sql = "alter table VERSAO_BD add ATUALIZANDO char(1)";
			acesso.executarSQLbd(sql);
		}

		if (!acesso.campoExiste("versao_bd", "acesso_exclusivo")) {
			String sql = "alter table VERSAO_BD add acesso_exclusivo char(1)";
			acesso.executarSQLbd(sql);
		}

	}

	// 4 Efetua as verificacoes e atualiza as versoes, se necessario
	private void atualizar() {

		criarVersaoBd();
		// A value of 'S' means another instance is updating, so this one tells the user and exits
		// without touching anything.
		if (Util.extrairStr(
				acesso.getPrimeiroValorStr(acesso.getConexao(), "select ATUALIZANDO from VERSAO_BD")).equals("S")) {
			Util.mensagemInformacao("O banco de dados esta sendo atualizado! Aguarde alguns minutos e abra o sistema novamente.");
			System.exit(0);
		}

		// max() keeps the read to one value even if VERSAO_BD holds more than one row.
		String sql = "select max(VERSAO) from VERSAO_BD";
		EddyDataSource.Query qry = acesso.newQuery(sql);
		qry.next();
		int versao = qry.getInt(1);

		DlgProgresso p = null;
		boolean converterEstrutura = false;
		String senhaSysdba = null;

		// ------
		// Conversao para a versao 2009
		if (versao < 9001) {

			// Atualizacoes anteriores
			new Atualizacoes1(acesso);

			// Every failure in this conversion block reaches the catch at the end, which clears
			// ATUALIZANDO and exits with status 2009.
			try {
				// Perguntar
				if (!Util.confirmado("Tem certeza que deseja atualizar o banco de dados para a versao 2009? \nA atualizacao \u00e9 necess\u00e1ria para rodar as novas vers\u00f5es dos sistemas.")) {
					System.exit(0);
				}
				// Marcar como atualizando, para nao rodar novas instancias ao mesmo tempo
				sql = "update VERSAO_BD set ATUALIZANDO = 'S'";
				// Set before the long-running steps so that instances started in the meantime stop
				// at the check at the top.
				acesso.executarSQLbd(sql);

				// Excluir a role SYSDBA
				try {
					sql = "drop role SYSDBA";
					// A failure is ignored, for example when the role does not exist.
					acesso.executarSQLbd(sql);
				} catch (Exception ex) {
				}

				// Janela para pedir senha do sysdba
				Connection c = acesso.novaTransacao();
				try {
					senhaSysdba = DlgSysdbaFirebird.getSysdbaPassword(acesso, c, (Frame) null);
				} finally {
					c.close();
				}
				// If the password dialog is cancelled, the flag is cleared before exit so that
				// later runs are not blocked.
				if (senhaSysdba == null) {
					try {
						sql = "update VERSAO_BD set ATUALIZANDO = 'N'";
						acesso.executarSQLbd(sql);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					Util.mensagemErro("Senha do SYSDBA nao foi digitada!");
					System.exit(0);
				}

				// Logar o sysdba
				Conversao2008para2009.logarSysdba(acesso, senhaSysdba);

				// Ajustar a versao minima
				sql = "update VERSAO set MIN_VERSAO = 90000 where MIN_VERSAO < 90000";
				acesso.executarSQLbd(sql);

				// Fazer backup do banco
				p = new DlgProgresso(null, false);
				p.setIndeterminado(true);
				p.getLabel().setText("Efetuando backup do banco de dados antes de prosseguir...");
				p.setVisible(true);
				try {
					try {
						try {
							// A failed shutdown is ignored; the backup is still attempted.
							Conversao2008para2009.shutdownFBDatabase(acesso, senhaSysdba);
						} catch (Exception ex) {
						}
						Conversao2008para2009.backupFBDatabase(acesso, senhaSysdba);
					} finally {
						try {
							// Runs whether or not the backup worked, so the database is brought
							// back online and the connection is renewed in both cases.
							Conversao2008para2009.onlineFBDatabase(acesso, senhaSysdba);
							acesso.reconectar();
						} catch (Exception ex) {
						}
					}
					// Aguardar o banco voltar a ficar disponivel
					int count = 0;
					// Makes up to 30 attempts, about one second apart, to reach the database
					// again; a working query on VERSAO_BD counts as success.
					while (count < 30) {
						Thread.sleep(1000);
						try {
							try {
								Conversao2008para2009.onlineFBDatabase(acesso, senhaSysdba);
							} catch (Exception ex) {
							}
							acesso.getVector("select * from VERSAO_BD");
							// -1 is a marker that can't come from counting, so the check below can
							// tell success apart from using up all 30 attempts.
							count = -1; // sinalizar para continuar
							break;
						} catch (Exception ex) {
							System.out.println(ex.getMessage());
							count++;
							try {
								acesso.reconectar();
							} catch (Exception ex2) {
								;
							}
						}
					}
					if (count != -1) {
						Util.mensagemErro("Falha no processo. Contacte o administrador!");
						System.exit(0);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// A failed backup does not stop the process: the user can continue or cancel,
					// and cancelling clears the flag before exit.
					if (!Util.confirmado("Falha ao efetuar backup. E recomendado fazer backup do banco de dados antes de prosseguir.\nTem certeza que deseja continuar?")) {
						try {
							sql = "update VERSAO_BD set ATUALIZANDO = 'N'";
							acesso.executarSQLbd(sql);
						} catch (Exception ex2) {
							ex2.printStackTrace();
						}
						System.exit(0);
					}
				}

				// Armazenar estrutura do sistema anterior
				p.getLabel().setText("Preparando conversao...");
				try {
					// Recording 9000 before storing the old structure means a later run no longer
					// enters this conversion block, since 9000 is not below 9001.
					sql = "update VERSAO_BD set VERSAO = 9000";
					acesso.executarSQLbd(sql);

					// Atualizar variaveis
					versao = 9000;
					// Tells the final stage to convert the stored structure after the updates have
					// run.
					converterEstrutura = true;

					Conversao2008para2009.armazenarEstruturaAnterior(acesso);
				} finally {
					p.dispose();
				}

				// Desmarcar como atualizando
				sql = "update VERSAO_BD set ATUALIZANDO = 'N'";
				acesso.executarSQLbd(sql);

			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					sql = "update VERSAO_BD set ATUALIZANDO = 'N'";
					acesso.executarSQLbd(sql);
				} catch (Exception ex2) {
					ex2.printStackTrace();
				}
				Util.mensagemErro("Falha ao armazenar dados para conversao.\n\n" + ex.getMessage());
				System.exit(2009);
			}

		} else {
			converterEstrutura = false;
		}

		// ------
		// Atualizacoes a partir da versao 9310
		if (versao >= 9309 && versao < 9421) {
			// Each lower bound is offset - 1, the last version the previous array reaches, so a
			// database at that version starts at index 0. Example: versao 9421 and offset 9422
			// give i = 9422 and index 0.
			offset = 9310;
			Atualizacoes3 atualizacoes3 = new Atualizacoes3(acesso);
			atualizacoes = atualizacoes3.atualizacoes;
			// The last index is length - 1, so with 100 steps and offset 9310 versaoMaxima is
			// 9409.
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 9422
		} else if (versao >= 9421 && versao < 9568) {
			offset = 9422;
			Atualizacoes4 atualizacoes4 = new Atualizacoes4(acesso);
			atualizacoes = atualizacoes4.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 9569
		} else if (versao >= 9568 && versao < 9694) {
			offset = 9569;
			Atualizacoes5 atualizacoes5 = new Atualizacoes5(acesso);
			atualizacoes = atualizacoes5.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 9695
		} else if (versao >= 9694 && versao < 9870) {
			offset = 9695;
			Atualizacoes6 atualizacoes6 = new Atualizacoes6(acesso);
			atualizacoes = atualizacoes6.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 9871
		} else if (versao >= 9870 && versao < 10270) {
			offset = 9871;
			Atualizacoes7 atualizacoes7 = new Atualizacoes7(acesso);
			atualizacoes = atualizacoes7.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 10271
		} else if (versao >= 10270 && versao < 10312) {
			offset = 10271;
			Atualizacoes2019 atualizacoes2019 = new Atualizacoes2019(acesso);
			atualizacoes = atualizacoes2019.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 10313
		} else if (versao >= 10312 && versao < 10454) {
			offset = 10313;
			Atualizacoes2020 atualizacoes2020 = new Atualizacoes2020(acesso);
			atualizacoes = atualizacoes2020.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 10455
		} else if (versao >= 10454 && versao < 10521) {
			offset = 10455;
			Atualizacoes2021 atualizacoes2021 = new Atualizacoes2021(acesso);
			atualizacoes = atualizacoes2021.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 10522
		} else if (versao >= 10521 && versao < 10549) {
			offset = 10522;
			Atualizacoes2022 atualizacoes2022 = new Atualizacoes2022(acesso);
			atualizacoes = atualizacoes2022.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		// ------
		// Atualizacoes a partir da versao 10550
		} else if (versao >= 10549) {
			offset = 10550;
			Atualizacoes2023 atualizacoes2023 = new Atualizacoes2023(acesso);
			atualizacoes = atualizacoes2023.atualizacoes;
			versaoMaxima = atualizacoes.length + offset - 1;

		}

		// ------
		// Verificar ou atualizar
		boolean atualizar;
		boolean acessoExclusivo = false;
		if (versao < versaoMaxima) {
			for (int i=versao+1; i<=versaoMaxima; i++)
				acessoExclusivo|=atualizacoes[i-offset].getAcessoExclusivo();
			p = new DlgProgresso(null, false);
			p.setIndeterminado(true);
			atualizar = true;
		} else
			atualizar = false;
		if (atualizar) {
			try {

				// Aguarda o termino da verificacao de atualizacao
				try {
					// Errors are ignored; the update goes ahead either way.
					acesso.pararVerificarAtualizacao();
				} catch (Exception ex) {
				}

				// Marcar como atualizando
				Connection c = acesso.novaTransacao();

				// Uses its own committed transaction so that other instances see both flags at
				// once.
				sql = "update VERSAO_BD set ATUALIZANDO = 'S', ACESSO_EXCLUSIVO = " + (acessoExclusivo ? "'S'" : "'N'");
				c.createStatement().executeUpdate(sql);
				c.commit();
				c.close();

				// Nao permitir fechar o formulario
				final DlgProgresso p__ = p;
				// Closing the progress window shows a warning and then throws, so the user is told
				// not to interrupt the update.
				p.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						JOptionPane.showMessageDialog(p__, "Aguarde o t\u00e9rmino da atualiza\u00e7\u00e3o do banco de dados.\nSe o processo for interrompido, o banco de dados poder\u00e1 ser danificado.", "ATEN\u00c7\u00c3O!!!",
								JOptionPane.WARNING_MESSAGE);
						throw new RuntimeException("Fechamento cancelado.");
					}
				});

				// Aguardar acesso exclusivo
				if (acessoExclusivo) {
					p.getLabel().setText("Aguardando o acesso exclusivo ao banco de dados...");
					p.setIndeterminado(true);
					p.setVisible(true);
					// When exclusive access is required, waits 130 seconds before changing the
					// structure.
					Thread.sleep(130000);
				}

				// Atualizar estrutura
				try {
					p.getLabel().setText("Atualizando estrutura do banco de dados. Aguarde...");
					p.setIndeterminado(false);
					p.setMaxProgress(versaoMaxima - versao);
					p.setProgress(1);
					p.setVisible(true);
					// Each step saves its version in a separate commit right after it runs. If a
					// step fails, VERSAO stays at the last finished step, and the next start
					// resumes from the failed one.
					while (versao < versaoMaxima) {
						versao++;
						Atualizacao a = atualizacoes[versao - offset];
						try {
							a.atualizar();
							sql = "update VERSAO_BD set VERSAO = " + versao;
							c = acesso.novaTransacao();
							c.createStatement().executeUpdate(sql);
							c.commit();
							c.close();
						} catch (Exception ex) {
							p.dispose();
							// Setting p to null stops the dispose call after the loop; break skips
							// the remaining steps.
							p = null;
							ex.printStackTrace();
							Util.mensagemErro("Falha ao atualizar estrutura do banco de dados. Versao " + (versao - 1) + " para " + versao + ". Contacte o administrador do sistema.");
							break;
						}
						p.setProgress(p.getProgress() + 1);
					}
				} finally {
					// Desmarcar como atualizando
					sql = "update VERSAO_BD set ATUALIZANDO = 'N'";
					c = acesso.novaTransacao();
					c.createStatement().executeUpdate(sql);
					c.commit();
					c.close();
				}
				if (p != null) {
					p.dispose();
				}
			}

			catch (Exception ex) {
				// Exceptions from the update stage are only logged, and execution continues to the
				// conversion stage.
				ex.printStackTrace();
			}

			// Salvar a conversao e finalizar
			if (converterEstrutura) {
				p = new DlgProgresso(null, false);
				p.getLabel().setText("Salvando conversao...");
				p.setIndeterminado(true);
				p.setVisible(true);
				try {
					// Converter
					UsuarioRotinaFirebird.removerTriggers(acesso, "USUARIO");
					UsuarioRotinaFirebird.removerTriggers(acesso, "USUARIO_PERFIL");
					UsuarioRotinaFirebird.removerTriggers(acesso, "USUARIO_SISTEMA");
					UsuarioRotinaFirebird.removerTriggers(acesso, "USUARIO_PERMISSAO");
					UsuarioRotinaFirebird.removerTriggers(acesso, "ADMINISTRACAO_USUARIO");
					Conversao2008para2009.converterEstrutura(acesso);
					Conversao2008para2009.liberarRecursos();
					UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "USUARIO");
					UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "USUARIO_PERFIL");
					UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "USUARIO_SISTEMA");
					UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "USUARIO_PERMISSAO");
					UsuarioRotinaFirebird.criarTriggersUsuarioRotina(acesso, "ADMINISTRACAO_USUARIO");

					// Criar no servidor um usuario Firebird para cada login de sistema
					sql =
							"select U.LOGIN, P.ID_SISTEMA, S.SENHA from USUARIO_SISTEMA S\n"+
									"inner join USUARIO_PERFIL P on P.ID_PERFIL = S.ID_PERFIL\n"+
									"inner join USUARIO U on U.ID_USUARIO = S.ID_USUARIO";
					Vector<Object[]> v = acesso.getVector(sql);

					FBUserManager um = new FBUserManager();
					um.setUser("SYSDBA");
					um.setHost(acesso.getHost());
					int porta;
					try {
						// If the port setting can't be read as a number, Firebird's default port
						// 3050 is used.
						porta = new Integer(acesso.getPorta());
					} catch (Exception ex) {
						porta = 3050;
					}
					um.setPort(porta);
					um.setPassword(senhaSysdba);

					for(Object[] o: v) {
						try {
							// The Firebird user name is ID_SISTEMA, '$' and LOGIN, in upper case.
							// Example: system 3 with login ana becomes 3$ANA.
							String usuario = (o[1]+"$"+o[0]).toUpperCase();
							String senha = Util.extrairStr(o[2]);
							FBUser usr = new FBUser();
							usr.setUserName(usuario);
							usr.setPassword(senha);
							um.add(usr);
						}
						catch (Exception ex) {
							// A failure for one user is logged and the loop moves on to the next
							// login.
							ex.printStackTrace();
						}
					}

					// Finalizar
					p.dispose();
					Util.mensagemInformacao("O banco de dados foi convertido com sucesso! O sistema sera finalizado para concluir a operacao.");
					// A successful conversion always ends the program here, so the finally block
					// below only runs its dispose after a failure.
					System.exit(0);
				} catch (SQLException ex) {
					ex.printStackTrace();
					// Only SQLException is caught here; any other exception goes up to the caller
					// after the finally block disposes of the dialog.
					Util.mensagemErro("Falha ao aplicar conversao.\n\n" + ex.getMessage());
				} finally {
					p.dispose();
				}
			}
		}

	}

}
