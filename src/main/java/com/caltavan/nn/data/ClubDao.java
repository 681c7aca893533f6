/*
 * Storage contract for clubs together with their categories, favourites and follow lists, with
 * operations to read, save, replace, append and clear them. DatabaseHelper.getClubDao hands out an
 * InterestDao as this type, and UserSession.logout calls clearAll on it. The interface carries no
 * rules of its own, so what each clear or replace call removes is decided by the implementation.
 */
package com.caltavan.nn.data;

import com.caltavan.nn.entity.CategoryClub;
import com.caltavan.nn.entity.Club;
import com.caltavan.nn.entity.ClubFavorite;

import java.util.List;

public interface ClubDao {

	public void clearAll();


	public void save(Club club);

	public void saveAll(final List<Club> clubs);

	public List<Club> getAll();

	public List<ClubFavorite> getFavorites(int clubId);

	public void clearCategories();

	public void saveCategories(List<CategoryClub> categoryClubs) ;

	public void saveFavorite(int clubId, ClubFavorite favorite);

	public Club getByName(String clubName);

	public List<Club> getHotClubs();

	public void clearRecommended();



	public List<CategoryClub> getCategories();

	public void clearCategoryTable();

	public void replaceClubsForCategory(int categoryId, List<Club> clubs);

	public void updateAll(List<Club> clubs);


	public List<CategoryClub> getAllCategories();

	public List<Club> getClubsPage(int userId, int categoryId);

	public List<Club> searchByName(String name);

	public void clearFollows();

	public void clearAllTables();
	public void appendClubsForCategory(int categoryId, List<Club> clubs);

	public void deleteById(int id);
	public List<Club> getClubsByCategory(int categoryId);

	public void addFollowedClubs(List<Club> clubs);



	public void clearHot();
	public void clearTable();

	public void replaceCategories(List<CategoryClub> categories);


	public void updateStatus(int clubId, int status);

	public List<Club> getFollowedClubs();


	public List<Club> getRecommendedClubs(int categoryId);
	public void replaceAll(List<Club> clubs);
}
